/*
 * Shows one post from a personal block and lets the viewer act on it. onCreate takes the post from
 * appContext.dataCache under extraKey. initViews then either binds it at once or fetches the full
 * detail from the server. Every server reply comes back through onSecondaryEvent, which routes on
 * the request tag: detail, delete, reply, collect or uncollect. bindPostData rebuilds the screen
 * each time postInfo is replaced, whether by a detail reply, a pull-to-refresh or a
 * PB_POST_UPDATED cache message. Whether the viewer owns the post decides which buttons and menu
 * items appear.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Img;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.StringUtils;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.WgPoster;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own action bar, the reply input bar and the pull-to-refresh header; view clicks
 * arrive through the inherited onClick.
 */
public class PbPostDetailActivity extends ActivityBase implements
		WgActionBar.ActionBarListener, WgReplyInputBar.ReplyInputListener,
		PullToRefreshView.RefreshListener {

	private ScrollView scrollView;
	private WgStuffImg faceImg;

	private EmojiconTextView titleText;
	private WgMarqueeBtn nameBtn;
	private EmojiconTextView timeText;
	private EmojiconTextView info1Text;
	private EmojiconTextView info2Text;

	private ImageButton callBtn;
	private ImageButton imBtn;
	private TextView modifyBtn;
	private TextView deleteBtn;
	private WgActionBar actionBar;

	private EmojiconTextView descText;
	private LinearLayout imgsBlock;
	private ImageView postImg0;
	private ImageView postImg1;
	private ImageView postImg2;
	private ImageView postImg3;
	private WgPoster poster;
	private Button replyBtn;
	private WgReplyInputBar replyInputBar;

	private ActionMenuPopup moreMenu;
	private DlgNotice noticeDlg;
	private DlgOkCancel confirmDlg;

	private DisplayImageOptions imgOptions;
	private DisplayImageOptions faceOptions;

	BbsRequestHelper postApi;
	private ResponseParser netHelper;

	/**
	 * The post on screen; it is replaced by a parsed detail reply or a cache update, and every
	 * such swap is followed by bindPostData.
	 */
	PbInfos postInfo;
	/**
	 * Set only by a header pull, so onSecondaryEvent closes the refresh header only for
	 * pull-started requests, not for the first load or user actions.
	 */
	private boolean refreshing;
	/**
	 * Recomputed on every bind by comparing the post's user id with the current user's id; a null
	 * post user id always counts as not owner.
	 */
	boolean isOwner;
	private PullToRefreshView refreshView;

	/**
	 * Both arrays are changed in place by updateCollectMenu; the owner's single slot is
	 * overwritten with 查看回应 on the first bind.
	 */
	private String[] ownerMenuItems = { "收藏帖子" };
	private String[] otherMenuItems = { "查看回应", "收藏帖子" };

	/**
	 * Order matches the tags 0 to 3 set on the image views, so imgList index i is drawn into
	 * imgIds[i] and the tag becomes the album start index.
	 */
	private int[] imgIds = { R.id.view_pb_post_detail_img0,
			R.id.view_pb_post_detail_img1, R.id.view_pb_post_detail_img2,
			R.id.view_pb_post_detail_img3 };
	/**
	 * Copied from the cached post in onCreate; it picks the action bar title from
	 * appContext.pbBlocks and is written back onto each freshly parsed post.
	 */
	private int blockId = 0;
	/**
	 * Holds the first face image followed by every photo; all of it goes to AlbumActivity, even
	 * beyond the four slots shown.
	 */
	private List<Img> imgList=new ArrayList<Img>();

	/**
	 * Needs setContentView, postInfo, blockId and postApi to be set first, which onCreate does
	 * before calling it.
	 */
	private void initViews() {
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner)))
				.build();
		faceOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.round_img_0)))
				.build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_view_pb_post_detail);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.view_pb_post_detail_body);
		refreshView.setPullEnabled(true, false);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setCorner(0);

		scrollView = (ScrollView) findViewById(R.id.view_pb_post_detail_scv);
		// Stays hidden until bindPostData makes it visible, so a post still waiting for its detail
		// shows an empty body.
		scrollView.setVisibility(View.GONE);
		titleText = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_title);
		faceImg = (WgStuffImg) findViewById(R.id.view_pb_post_detail_face);
		faceImg.setOnClickListener(this);
		faceImg.setContentSize(appContext.getUiConfig().SQUARE_IMG_SIZE, appContext
				.getUiConfig().SQUARE_IMG_SIZE);
		faceImg.getIvBg().setScaleType(ImageView.ScaleType.CENTER_CROP);
		nameBtn = (WgMarqueeBtn) findViewById(R.id.view_pb_post_detail_name);
		timeText = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_info0);
		info1Text = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_info1);
		info2Text = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_info2);

		callBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_call);// 打电话
		callBtn.setOnClickListener(this);
		imBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_im);// 写私信
		imBtn.setOnClickListener(this);
		modifyBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_modify);
		modifyBtn.setOnClickListener(this);
		deleteBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_detele);
		deleteBtn.setOnClickListener(this);

		descText = (EmojiconTextView) findViewById(R.id.view_pb_post_detail_desc);
		imgsBlock = (LinearLayout) findViewById(R.id.view_pb_post_detail_imgs_block);
		postImg0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
		postImg1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
		postImg2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
		postImg3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);
		postImg0.setOnClickListener(this);
		postImg1.setOnClickListener(this);
		postImg2.setOnClickListener(this);
		postImg3.setOnClickListener(this);
		postImg0.setTag(0);
		postImg1.setTag(1);
		postImg2.setTag(2);
		postImg3.setTag(3);
		poster = (WgPoster) findViewById(R.id.view_pb_post_detail_poster);
		poster.setOnClickListener(this);
		replyBtn = (Button) findViewById(R.id.view_pb_post_detail_reply);
		replyBtn.setOnClickListener(this);
		replyBtn.setVisibility(View.GONE);

		postImg0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
		postImg1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
		postImg2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
		postImg3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);

		replyInputBar = (WgReplyInputBar) findViewById(R.id.view_pb_post_detail_reply_input_box);
		replyInputBar.setTextOnly(true);
		replyInputBar.setShowAtFriendBtn(false);
		replyInputBar.setOnWgReplyInputBarListener(this);

		// The loadDefaultColorScheme override styles actionBar, refreshView, callBtn, imBtn and
		// replyBtn, so it can only run after all of them are found above.
		this.loadDefaultColorScheme();
		actionBar.setTvTitle(appContext.pbBlocks.get(blockId).getBlockName());
		// The menu must exist before bindPostData, because bindPostData calls updateCollectMenu,
		// which sets the menu items.
		moreMenu = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreMenu.setOnItemClickListener(new PbPostMenuClickListener(this));
		moreMenu.setColorScheme(this.colorScheme);
		// With no creation time, the detail is requested by id and bound when the reply reaches
		// onSecondaryEvent; otherwise the cached post is shown straight away.
		if (TextUtils.isEmpty(postInfo.getCreateTime())) {
			postApi.requestPostDetail("" + postInfo.getId(), httpHelper);
		} else {
			bindPostData();
		}
	}

	/**
	 * Owners get one item (查看回应); other viewers get two, and the second reads 取消收藏 or 收藏帖子
	 * depending on postInfo.isCollected(). isOwner must already be set.
	 */
	private void updateCollectMenu() {
		if (isOwner) {
			ownerMenuItems[0] = "查看回应";
			moreMenu.setItems(ownerMenuItems);
		} else {
			if (postInfo.isCollected()) {
				otherMenuItems[1] = "取消收藏";
			} else {
				otherMenuItems[1] = "收藏帖子";
			}
			moreMenu.setItems(otherMenuItems);
		}
	}

	/**
	 * Dereferences postInfo.getUserVo() directly, so a post without a user object cannot be bound.
	 */
	private void bindPostData() {
		if (postInfo.getUserVo().getUserId() != null
				&& postInfo.getUserVo().getUserId()
						.equals(appContext.getCurrentUser().getUserId())) {
			isOwner = true;
		} else {
			isOwner = false;
		}
		updateCollectMenu();
		scrollView.setVisibility(View.VISIBLE);
		nameBtn.setText(postInfo.getTitle());
		timeText.setVisibility(View.VISIBLE);
		timeText.setText("发布时间：" + DateUtil.friendly_time(postInfo.getCreateTime()));

		// For the owner, the poster card shows the current user's own profile rather than the
		// post's user object.
		if (isOwner) {
			callBtn.setVisibility(View.GONE);
			imBtn.setVisibility(View.GONE);
			modifyBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			poster.setPosterName(appContext.getCurrentUser().getUserName());
			poster.setPosterType(appContext.getCurrentUser().getCommunityDescription());
			poster.getPosterFace().setMale(appContext.getCurrentUser().getGender());
			imageLoadHelper.displayImage(appContext.getCurrentUser().getUserFace()
					.getUrlMid(), poster.getPosterFace().getFace_iv(),
					faceOptions);
		} else {
			callBtn.setVisibility(View.VISIBLE);
			imBtn.setVisibility(View.VISIBLE);
			modifyBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);

			// INVISIBLE, unlike GONE, keeps the call button's space, so the message button does
			// not move when the post has no phone number.
			if (TextUtils.isEmpty(postInfo.getPhone())) {
				callBtn.setVisibility(View.INVISIBLE);
			} else {
				callBtn.setVisibility(View.VISIBLE);
			}
			imBtn.setVisibility(View.VISIBLE);
			poster.setPosterName(postInfo.getUserVo().getUserName());
			poster.setPosterType(postInfo.getUserVo()
					.getCommunityDescription());
			poster.getPosterFace()
					.setMale(postInfo.getUserVo().getGender());
			imageLoadHelper.displayImage(postInfo.getUserVo().getUserFace()
					.getUrlMid(), poster.getPosterFace().getFace_iv(),
					faceOptions);
		}
		descText.setText(StringUtils.parseUrl(postInfo.getContent()));
		// Rebuilt on every bind. Example: 2 face images and 3 photos give 4 entries, face[0] then
		// the 3 photos; 5 photos would give 6 entries, with only the first 4 shown on screen.
		imgList.clear();
		if (postInfo.getFaceImg().size()>0) {
			imgList.add(postInfo.getFaceImg().get(0));
		}
		if (postInfo.getPhotoList().size()>0) {
			imgList.addAll(postInfo.getPhotoList());
		}
		loadImages();
	}

	private void loadImages() {
		if (postInfo.getUserVo() != null
				&& postInfo.getUserVo().getUserFace() != null) {
			// The face is loaded at the image view's current measured width, using the corner
			// options made for post images.
			imageLoadHelper.displayImg(postInfo.getUserVo().getUserFace(), faceImg
					.getIvBg().getWidth(), faceImg.getIvBg(), imgOptions, null);
		}
		for (int i = 0; i < imgList.size(); i++) {
			if (i < imgIds.length) {
				ImageView imgView = (ImageView) findViewById(imgIds[i]);
				imgView.setVisibility(View.VISIBLE);
				imageLoadHelper.displayImg(imgList.get(i),
						imgView.getWidth(), imgView, imgOptions, null);
			}
		}
		// Starts where the images run out. Example: with 1 image, slots 1 to 3 are hidden and
		// cleared, so pictures from an earlier bind do not linger.
		for (int i = imgList.size(); i < imgIds.length; i++) {
			if (i < imgIds.length) {
				ImageView imgView = (ImageView) findViewById(imgIds[i]);
				imgView.setVisibility(View.INVISIBLE);
				imgView.setImageBitmap(null);
			}
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 更多
			moreMenu.show();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshing = true;
		postApi.requestPostDetail("" + postInfo.getId(), httpHelper);
	}

	@Override
	public void showMessageDelayed(String key) {
		super.showMessageDelayed(key);
		// Only the update key is handled, and the post is replaced only when the cache really
		// holds an entry for it.
		if (AppConstants.PB_POST_UPDATED.equals(key)) {
			// The cached entry replaces the shown post and is rebound, only when present.
			PbInfos updated = (PbInfos) appContext.dataCache.get(key);
			if (updated != null) {
				postInfo = updated;
				logDebug(postInfo.getPhotoList().size());
				bindPostData();
			}
		}
	}

	@Override
	public void onSecondaryEvent(String action, int tag, Object param) {
		super.onSecondaryEvent(action, tag, param);
		// There are three outcomes: no parsable result, a non-success code or success. A pending
		// pull refresh is ended in each, with success only in the last.
		ResultBaseNew result = netHelper.parseResult(action);// 解析返回结果
		if (result == null) {
			ToastUtil.show(this, appContext
					.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (!(result.getCode().equals(appContext
				.getString(R.string.network_request_success_code)))) {
			ToastUtil.show(this, result.getMsg());
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(true);
			}
			if (tag == 1335) {// 删除帖子
				ToastUtil.show(this, appContext.getString(R.string.del_bbs_success));
				sendBroadcastAction(AppConstants.PB_POST_DELETED, postInfo);
				finish();
			} else if (tag == 1336) {// 查询帖子详情
				// A null parse shows a toast and keeps the old postInfo on screen.
				PbInfos parsed = postApi.parsePostDetail(action);
				if (parsed != null) {
					postInfo = parsed;
					postInfo.setBlockId(blockId);
					bindPostData();
				} else {
					ToastUtil.show(this, "帖子数据有问题，请联系示例应用");
				}
			} else if (tag == 1326) {// 回复帖子
				// The input is cleared only here, after success, so a failed reply keeps the typed
				// text.
				replyInputBar.inputEditText.setText("");
				HideKeyboard(replyInputBar.inputEditText);
				replyInputBar.expressionBlock.setVisibility(View.GONE);
				ToastUtil.show(this, "回应成功");
			} else if (tag == 1338) {// 收藏帖子
				noticeDlg.show(colorScheme, "温馨提示", "收藏成功");
				// The local flag changes first, so updateCollectMenu flips the item label before
				// the global broadcast carries the changed post.
				postInfo.setCollected(true);
				updateCollectMenu();
				// 发送全局广播
				appContext.sendGlobalBroadcast(AppConstants.PB_POST_COLLECT_CHANGED,
						postInfo);
			} else if (tag == 1339) {// 取消收藏
				noticeDlg.show(colorScheme, "温馨提示", "取消收藏成功");
				postInfo.setCollected(false);
				updateCollectMenu();
				// 发送全局广播
				appContext.sendGlobalBroadcast(AppConstants.PB_POST_COLLECT_CHANGED,
						postInfo);
			}
		}
	}

	@Override
	public void onSendReply(String replyContent) {
		postApi.replyPost("" + postInfo.getId(), replyContent, httpHelper);
		HideKeyboard(replyInputBar.inputEditText);
	}

	@Override
	public void onReplyExtra(String attackId, String userName) {
	}

	@Override
	public void onHideKeyboard() {
		HideKeyboard(replyInputBar.inputEditText);
	}

	@Override
	public void onAtFriendClick() {
	}

	@Override
	protected void loadDefaultColorScheme() {
		// The base call runs first so colorScheme is filled before its entries are applied to
		// views.
		super.loadDefaultColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
		callBtn.setBackgroundResource(colorScheme[2]);
		imBtn.setBackgroundResource(colorScheme[2]);
		replyBtn.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Fits four square slots into the block width. Example: width 1000 and GAP_IMG 10 give
		// (1000 - 60) / 4 = 235 pixels. One LayoutParams object is shared by all four views.
		int imgSize = (imgsBlock.getWidth() - appContext.getUiConfig().GAP_IMG * 6)
				/ 4;
		ViewGroup.LayoutParams param = postImg0.getLayoutParams();
		param.width = imgSize;
		param.height = imgSize;
		postImg0.setLayoutParams(param);
		postImg1.setLayoutParams(param);
		postImg2.setLayoutParams(param);
		postImg3.setLayoutParams(param);
		postImg0.setScaleType(ImageView.ScaleType.CENTER_CROP);
		postImg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		postImg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		postImg3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The delete and call paths in onClick and the collect replies in onSecondaryEvent use
		// these dialogs, so they rely on this method having run.
		confirmDlg = new DlgOkCancel(this);
		confirmDlg.setOnOkCancelListener(new PbPostOkCancelListener(this));
		noticeDlg = new DlgNotice(this);
	}

	@Override
	public void onClick(View v) {
		// Identifies the clicked view by comparing references with the fields found in initViews.
		super.onClick(v);
		if (v == poster) {
			openPageWithExtra(NameCardActivity.class, AppConstants.EXTRA_USER,
					postInfo.getUserVo());
		} else if (v == modifyBtn) {
			openPageWithExtra(PbPostCreateActivity.class, AppConstants.EXTRA_PB_POST_EDIT,
					postInfo);
		} else if (v == deleteBtn) {
			// The delete and call confirmations differ only in their message and in the first
			// number passed (0 for delete, 1 for call).
			confirmDlg.showWithThemes(colorScheme, "确定删除该帖子？", 0, 0);
		} else if (v == replyBtn) {
			// Owners and posts in the three listed blocks open the reply list; block 15006 opens
			// the reply page. Any other block does nothing.
			if (isOwner
					|| postInfo.getBlockId() == 15010
					|| postInfo.getBlockId() == 15002
					|| postInfo.getBlockId() == 15003) {
				openPageWithExtra(PbReplyListActivity.class, AppConstants.EXTRA_DATA,
						postInfo);
			} else if (postInfo.getBlockId() == 15006) {
				openPageWithExtra(PbReplyActivity.class,
						AppConstants.EXTRA_PB_POST_REPLY, postInfo);
			}
		} else if (v == imBtn) {// 写私信。与发表人进行聊天。弹出Im界面
			openPageWithExtra(WkChatActivity.class,
					AppConstants.EXTRA_CHAT_USER, postInfo.getUserVo());
		} else if (v == postImg0 || v == postImg1 || v == postImg2
				|| v == postImg3) {
			// Passes {start index from the view's tag, imgList, null}, so the album opens at the
			// picture that was tapped.
			openPageWithExtra(AlbumActivity.class,
					AppConstants.EXTRA_DATA, new Object[] { (Integer) v.getTag(),
							imgList, null });
		} else if (v == callBtn) {// 打电话
			confirmDlg.showWithThemes(colorScheme, "拨打电话："
					+ postInfo.getPhone(), 1, 0);
		} else if (v == faceImg) {
			openPageWithExtra(NameCardActivity.class, AppConstants.EXTRA_DATA,
					postInfo.getUserVo());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance is finished instead of rebuilt, so the screen is only ever built
		// from a fresh launch that has the cached post.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbPostDetailActivity";
			// The cached post must be present: its block id is read at once, and initViews relies
			// on both postInfo and blockId.
			postInfo = (PbInfos) appContext.dataCache
					.get(extraKey);
			blockId = postInfo.getBlockId();
			this.setContentView(R.layout.activity_pb_view_post_detail);
			postApi = BbsRequestHelper.getInstance(this);
			netHelper = ResponseParser.getInstance(this);
			this.initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// faceImg is null when onCreate took the finish path and initViews never ran, so the
		// clearing is skipped then.
		if (faceImg != null) {
			faceImg.getIvBg().setImageBitmap(null);
			postImg0.setImageBitmap(null);
			postImg1.setImageBitmap(null);
			postImg2.setImageBitmap(null);
			postImg3.setImageBitmap(null);
		}

	}
}
