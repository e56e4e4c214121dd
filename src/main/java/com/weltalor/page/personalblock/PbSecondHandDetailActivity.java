/*
 * Shows one second-hand sale or exchange listing and lets the viewer act on it. The listing is
 * taken from the data cache under extraKey; if its title is empty the full detail is fetched
 * first, otherwise it is bound at once. bindData sets isOwner, which chooses owner buttons
 * (modify, online/offline) or visitor buttons (call, chat) and the menu items. Server replies
 * arrive in onResult and are dispatched by a numeric target to delete, detail, reply, collect,
 * uncollect or sell-state handling, several of which broadcast the changed listing. The refreshing
 * flag ties a pending detail request to the refresh indicator.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.StringUtils;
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

public class PbSecondHandDetailActivity extends ActivityBase implements WgActionBar.ActionBarListener, WgReplyInputBar.ReplyInputListener,
		PullToRefreshView.RefreshListener {
	private WgActionBar actionBar;
	private PullToRefreshView refreshView;
	private ScrollView scrollView;
	private WgStuffImg faceImage;
	private TextView titleText;
	private WgMarqueeBtn nameBtn;
	private TextView reasonText, oldTypeText, dealTypeText;
	private ImageButton callBtn, imBtn;
	private TextView modifyBtn, deleteBtn;
	private TextView descText;
	private TextView timeText;
	private LinearLayout imagesBlock;
	private ImageView photoView0, photoView1, photoView2, photoView3;
	private WgPoster posterView;
	private Button replyBtn;

	/**
	 * Slot i shows imageList item i, so at most four images appear and any further ones are not
	 * shown.
	 */
	private int[] imageIds = { R.id.view_pb_post_detail_img0, R.id.view_pb_post_detail_img1, R.id.view_pb_post_detail_img2, R.id.view_pb_post_detail_img3 };

	private WgReplyInputBar replyInputBar;
	private ActionMenuPopup moreMenu;
	DlgOkCancel confirmDialog;
	private DlgNotice noticeDialog;

	/**
	 * Index 1 of both arrays is rewritten by refreshCollectMenu to switch between the collect and
	 * uncollect labels; the owner array adds a third item.
	 */
	private String[] replyMenuItems = new String[] { "查看回应", "收藏帖子" };
	private String[] ownerMenuItems = new String[] { "查看回应", "收藏帖子", "删除帖子" };

	private DisplayImageOptions imageOptions;
	BbsRequestHelper forumApi;
	private ResponseParser requestApi;

	PbSecondHandInfos detailInfo;

	/**
	 * Built in bindData: the listing's first face image, if any, followed by all photos; the album
	 * receives this list and a start index.
	 */
	private List<Img> imageList = new ArrayList<Img>();
	/**
	 * Set only by onHeaderRefresh and cleared by the next result of any kind, success or failure.
	 */
	private boolean refreshing;
	/**
	 * False until bindData runs, so a listing that must be fetched first builds the menu with
	 * visitor items; refreshCollectMenu swaps in the right array after the detail arrives.
	 */
	private boolean isOwner;

	private void initViews() {
		// Images are cached on disk but not in memory and drawn with rounded corners from the
		// wg_corner integer.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntegerValue(R.integer.wg_corner))).build();

		// 标题栏
		actionBar = (WgActionBar) findViewById(R.id.action_bar_view_pb_post_detail);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);

		// 下拉刷新
		refreshView = (PullToRefreshView) findViewById(R.id.view_pb_post_detail_body);
		refreshView.setOnHeaderRefreshListener(this);
		// With pulling switched off, the refresh in this class is started from code when the
		// listing arrives without a title.
		refreshView.setPullEnabled(false, false);
		refreshView.setCorner(0);

		// 正文
		scrollView = (ScrollView) findViewById(R.id.view_pb_post_detail_scv);
		// The body stays hidden until bindData shows it, so an unfetched listing never displays
		// empty fields.
		scrollView.setVisibility(View.GONE);

		faceImage = (WgStuffImg) findViewById(R.id.view_pb_post_detail_face);
		faceImage.setOnClickListener(this);
		faceImage.setContentSize(appContext.getDimens().SQUARE_IMG_SIZE, appContext.getDimens().SQUARE_IMG_SIZE);
		faceImage.getIvBg().setScaleType(ScaleType.FIT_XY);

		titleText = (TextView) findViewById(R.id.view_pb_post_detail_title);

		nameBtn = (WgMarqueeBtn) findViewById(R.id.view_pb_post_detail_name);
		reasonText = (TextView) findViewById(R.id.view_pb_post_detail_info0);
		oldTypeText = (TextView) findViewById(R.id.view_pb_post_detail_info1);
		dealTypeText = (TextView) findViewById(R.id.view_pb_post_detail_info2);
		callBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_call);
		callBtn.setOnClickListener(this);
		imBtn = (ImageButton) findViewById(R.id.view_pb_post_detail_btn_im);
		imBtn.setOnClickListener(this);

		modifyBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_modify);
		modifyBtn.setOnClickListener(this);
		deleteBtn = (TextView) findViewById(R.id.view_pb_post_detail_btn_detele);
		deleteBtn.setOnClickListener(this);

		descText = (TextView) findViewById(R.id.view_pb_post_detail_desc);
		timeText = (TextView) findViewById(R.id.view_pb_post_detail_desc2);

		imagesBlock = (LinearLayout) findViewById(R.id.view_pb_post_detail_imgs_block);
		photoView0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
		photoView1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
		photoView2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
		photoView3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);
		photoView0.setOnClickListener(this);
		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		// Tags hold the slot index, which becomes the album's start position when a photo is
		// tapped.
		photoView0.setTag(0);
		photoView1.setTag(1);
		photoView2.setTag(2);
		photoView3.setTag(3);

		posterView = (WgPoster) findViewById(R.id.view_pb_post_detail_poster);
		posterView.setOnClickListener(this);
		replyBtn = (Button) findViewById(R.id.view_pb_post_detail_reply);
		replyBtn.setOnClickListener(this);
		// Nothing in this class makes the reply button visible again.
		replyBtn.setVisibility(View.GONE);

		photoView0 = (ImageView) findViewById(R.id.view_pb_post_detail_img0);
		photoView1 = (ImageView) findViewById(R.id.view_pb_post_detail_img1);
		photoView2 = (ImageView) findViewById(R.id.view_pb_post_detail_img2);
		photoView3 = (ImageView) findViewById(R.id.view_pb_post_detail_img3);

		// 绑定数据，可能是由外部传入的
		if (TextUtils.isEmpty(detailInfo.getTitle())) {
			onHeaderRefresh(refreshView);
		} else {
			bindData();
		}

		// 回复区域
		replyInputBar = (WgReplyInputBar) findViewById(R.id.view_pb_post_detail_reply_input_box);
		replyInputBar.setTextOnly(true);
		replyInputBar.setShowAtFriendBtn(false);
		replyInputBar.setOnWgReplyInputBarListener(this);
		// Created after the first bind, so the item array chosen here follows isOwner as that bind
		// left it.
		moreMenu = new ActionMenuPopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		moreMenu.setListener(new PbSecondHandMenuListener(this));
		if (!isOwner) {
			moreMenu.setItems(replyMenuItems);
		} else {
			moreMenu.setItems(ownerMenuItems);
		}
		// Must follow the menu's creation, because loadColorScheme themes moreMenu.
		loadColorScheme();
	}

	private void bindData() {
		// Ownership compares the poster's user name with the login user's id; a listing without
		// userVo is never owned.
		if (detailInfo.getUserVo() != null && detailInfo.getUserVo().getUserName().equals(appContext.getLoginUser().getUserId())) {// 判断用户是否自己
			isOwner = true;
		} else {
			isOwner = false;
		}
		scrollView.setVisibility(View.VISIBLE);

		nameBtn.setTextSize(appContext.getDimens().TEXT_SIZE_NORMAL3);
		reasonText.setVisibility(View.VISIBLE);

		// Community id 2 gives the exchange layout with expectations and a message; any other id
		// gives the sale layout with prices.
		if (detailInfo.getCommunityId() == 2) {
			titleText.setText("名称：");
			nameBtn.setText(detailInfo.getProductName());
			actionBar.setTvTitle("交换详情");
			// SELL_OFF_REASONS is a shared static array, so index 1 holds whichever label the most
			// recently bound listing set, for every reader.
			AppConstants.SELL_OFF_REASONS[1] = "另有需求";
			reasonText.setText("交换原因：" + AppConstants.SELL_OFF_REASONS[detailInfo.getSellOffType()]);

			faceImage.setLineShow(false);
			faceImage.setLloInfosShow(false);
			// Html.fromHtml treats the newlines as spaces, so the <br> tags produce the line
			// breaks between the two labelled parts.
			CharSequence itemText = Html.fromHtml("<font color='" + AppConstants.TITLE_FONT_COLOR + "'>" + "期望：" + "</font>\n" + detailInfo.getExpectedPrice()
					+ "<br><br><font color='" + AppConstants.TITLE_FONT_COLOR + "'>" + "留言条：" + "</font>\n" + StringUtils.parseUrl(detailInfo.getSmark()) + "<br>");
			descText.setText(itemText);
		} else {
			titleText.setText("商品名称：");
			nameBtn.setText(detailInfo.getProductName());
			actionBar.setTvTitle("交易详情");
			AppConstants.SELL_OFF_REASONS[1] = "资金短缺";
			reasonText.setText("变卖原因：" + AppConstants.SELL_OFF_REASONS[detailInfo.getSellOffType()]);

			faceImage.setLineShow(true);
			faceImage.setLloInfosShow(true);
			// Prices show as value slash unit, for example price 50 with unit 件 gives 50/件.
			faceImage.getTvInfo0().setText(detailInfo.getPrice() + "/" + detailInfo.getPriceUnit());
			faceImage.getTvInfo1().setText(detailInfo.getSecondPrice() + "/" + detailInfo.getPriceUnit());

			descText.setText(StringUtils.parseUrl(detailInfo.getSmark()) + "\n");
		}
		oldTypeText.setVisibility(View.VISIBLE);
		// oldType and dealType are used directly as indexes into the constant label arrays.
		oldTypeText.setText("新旧程度：" + AppConstants.OLD_TYPES[detailInfo.getOldType()]);
		dealTypeText.setVisibility(View.VISIBLE);
		dealTypeText.setText("交易方式：" + AppConstants.DEAL_TYPES[detailInfo.getDealType()]);

		if (isOwner) {
			callBtn.setVisibility(View.GONE);
			imBtn.setVisibility(View.GONE);
			modifyBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			// An isSell of 0 makes the button offer 下线 and a tap sends state 1; any other value
			// offers 上线 and sends 0.
			if (detailInfo.getIsSell() == 0) {
				deleteBtn.setText("下线");
				deleteBtn.setBackgroundResource(R.drawable.selector_btn_chocolate);
			} else {
				deleteBtn.setText("上线");
				deleteBtn.setBackgroundResource(R.drawable.selector_btn_green);
			}
		} else {
			callBtn.setVisibility(View.VISIBLE);
			imBtn.setVisibility(View.VISIBLE);
			modifyBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			if (TextUtils.isEmpty(detailInfo.getPhone())) {
				// INVISIBLE rather than GONE keeps the button's space, so the chat button stays in
				// place when there is no phone.
				callBtn.setVisibility(View.INVISIBLE);
			} else {
				callBtn.setVisibility(View.VISIBLE);
			}
		}

		timeText.setVisibility(View.VISIBLE);
		timeText.setText(DateUtil.friendly_time(detailInfo.getCreateTime()));

		// Cleared first so a rebind after a refetch does not append duplicate images.
		imageList.clear();
		if (detailInfo.getFaceImg().size() > 0) {
			imageList.add(detailInfo.getFaceImg().get(0));
		}
		if (detailInfo.getPhotoList().size() > 0) {
			imageList.addAll(detailInfo.getPhotoList());
		}
		loadImages();
	}

	private void loadImages() {
		// 加载头像图片
		if (detailInfo.getUserVo() != null && detailInfo.getUserVo().getFaceImg().size() > 0) {
			Img img = detailInfo.getUserVo().getFaceImg().get(0);
			imageLoadHelper.displayImage(img, appContext.getDimens().SQUARE_IMG_SIZE, faceImage.getIvBg(), imageOptions, null);
		}

		// 加载图片信息
		for (int i = 0; i < imageList.size(); i++) {
			if (i < imageIds.length) {
				ImageView iv = (ImageView) findViewById(imageIds[i]);
				iv.setVisibility(View.VISIBLE);
				imageLoadHelper.displayImage(imageList.get(i), appContext.getDimens().SQUARE_IMG_SIZE, iv, imageOptions, null);
			}
		}

		// Slots past the list end are hidden and emptied so a rebind with fewer images leaves no
		// stale picture; with two images, slots 2 and 3 are cleared.
		for (int i = imageList.size(); i < imageIds.length; i++) {
			if (i < imageIds.length) {
				ImageView iv = (ImageView) findViewById(imageIds[i]);
				iv.setVisibility(View.INVISIBLE);
				iv.setImageBitmap(null);
			}
		}
	}

	/**
	 * Picks the array matching isOwner, rewrites its collect label from isCollected and hands it
	 * to the menu again.
	 */
	private void refreshCollectMenu() {
		if (!isOwner)// 回复和收藏菜单
		{
			if (detailInfo.isCollected()) {
				replyMenuItems[1] = "取消收藏";
			} else {
				replyMenuItems[1] = "收藏帖子";
			}
			moreMenu.setItems(replyMenuItems);
		} else {
			if (detailInfo.isCollected()) {
				ownerMenuItems[1] = "取消收藏";
			} else {
				ownerMenuItems[1] = "收藏帖子";
			}
			moreMenu.setItems(ownerMenuItems);
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			moreMenu.show();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshing = true;
		// The id is sent as a string; the reply is parsed in onResult's detail branch and ends the
		// refresh there.
		forumApi.getSecondHandDetail(detailInfo.getId() + "", httpHelper);
	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		if (AppConstants.PB_SECOND_HAND_UPDATE.equals(msg)) // 帖子变更了，刷新
		{
			detailInfo = (PbSecondHandInfos) appContext.dataCache.get(msg);
			if (detailInfo != null) {
				bindData();
			}
		}
	}

	@Override
	public void onResult(String key, int target, Object rlt) {
		super.onResult(key, target, rlt);
		// Three outcomes: null means the request failed, a non-success code shows the server
		// message, and only the success code reaches the target branches.
		ResultBaseNew result = requestApi.parseResult(key);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			// In every outcome a pending refresh ends, reporting success only with the success
			// code.
			if (refreshing) {
				refreshing = false;
				refreshView.onRefreshComplete(false);
			}
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
			if (refreshing) {
				refreshing = false;
				refreshView.onRefreshComplete(false);
			}
		} else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.onRefreshComplete(true);
			}

			// Targets select the handling: 1335 reports deletion, broadcasts it and leaves; 1337
			// rebinds; 1326 clears the reply; 1338 and 1339 set collection; 1340 updates sell
			// state.
			if (target == 1335) {
				ToastUtil.show(this, appContext.getString(R.string.del_bbs_success));
				sendBroadcastAction(AppConstants.PB_SECOND_HAND_DELETE, detailInfo);
				onBackPressed();
			} else if (target == 1337) {
				PbSecondHandInfos parsed = forumApi.parseSecondHandDetail(key);
				// On a parse failure the old detailInfo stays bound and only a toast appears.
				if (parsed != null) {
					detailInfo = parsed;
					bindData();
					refreshCollectMenu();
				} else {
					ToastUtil.show(this, "帖子数据有问题，请联系悟空");
				}
			} else if (target == 1326) {
				// The reply box is cleared only after the server confirms, so a failed reply keeps
				// the typed text.
				replyInputBar.inputEditText.setText("");
				HideKeyboard(replyInputBar.inputEditText);
				ToastUtil.show(this, "回应成功");
			} else if (target == 1338) {
				noticeDialog.show(colorScheme, "温馨提示", "收藏成功");
				// The collect flag changes locally only after server success, then the menu label
				// follows and other pages get the changed listing.
				detailInfo.setCollected(true);
				refreshCollectMenu();
				appContext.broadcastData(AppConstants.PB_COLLECT_CHANGE, detailInfo);
			} else if (target == 1339) {
				noticeDialog.show(colorScheme, "温馨提示", "取消收藏成功");
				detailInfo.setCollected(false);
				refreshCollectMenu();
				appContext.broadcastData(AppConstants.PB_COLLECT_CHANGE, detailInfo);
			} else if (target == 1340) {
				// rlt is read as the new sell state: 0 makes the button offer 下线, anything else
				// 上线. Tapping with isSell 0 sends 1, a result of 1 shows 上线, and isSell becomes 1.
				int type = (Integer) rlt;
				if (type == 0) {
					deleteBtn.setText("下线");
					deleteBtn.setBackgroundResource(R.drawable.selector_btn_chocolate);
					if (detailInfo.getCommunityId() == 2) {
						ToastUtil.show(this, "物品上线成功");
					} else {
						ToastUtil.show(this, "商品上线成功");
					}
				} else {
					deleteBtn.setText("上线");
					deleteBtn.setBackgroundResource(R.drawable.selector_btn_green);
					if (detailInfo.getCommunityId() == 2) {
						ToastUtil.show(this, "物品下线成功");
					} else {
						ToastUtil.show(this, "商品下线成功");
					}
				}
				detailInfo.setIsSell(type);
				sendBroadcastAction(AppConstants.PB_SECOND_HAND_UPDATE, detailInfo);
			}
		}
	}

	@Override
	public void onReplySubmit(String value) {
		// The input is not cleared here; that happens in the reply branch of onResult after
		// success.
		forumApi.replySecondHand(detailInfo.getId() + "", value, httpHelper);
		HideKeyboard(replyInputBar.inputEditText);
	}

	@Override
	public void onKeyboardShow() {
		// The keyboard is hidden again whenever it appears.
		HideKeyboard(replyInputBar.inputEditText);
	}

	@Override
	public void onKeyboardHide() {
	}

	@Override
	public void onInputChanged(String origin, String current) {
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		moreMenu.setTheme(colorScheme);
		// colorScheme entries are resource ids: 9 for the action bar, 3 for the refresh background
		// and 2 for the buttons.
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
		callBtn.setBackgroundResource(colorScheme[2]);
		imBtn.setBackgroundResource(colorScheme[2]);
		replyBtn.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Four square thumbnails share the block width minus six gaps; for example width 720 with
		// GAP_IMG 10 gives (720 - 60) / 4 = 165.
		int size = (imagesBlock.getWidth() - appContext.getDimens().GAP_IMG * 6) / 4;
		// One params object is applied to all four views, so every thumbnail gets the same size.
		ViewGroup.LayoutParams params = photoView0.getLayoutParams();
		params.width = size;
		params.height = size;
		photoView0.setLayoutParams(params);
		photoView1.setLayoutParams(params);
		photoView2.setLayoutParams(params);
		photoView3.setLayoutParams(params);
		photoView0.setScaleType(ScaleType.FIT_XY);
		photoView1.setScaleType(ScaleType.FIT_XY);
		photoView2.setScaleType(ScaleType.FIT_XY);
		photoView3.setScaleType(ScaleType.FIT_XY);

		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setListener(new PbSecondHandConfirmListener(this));

		// Collect and uncollect results show this dialog, so those results rely on this method
		// having run.
		noticeDialog = new DlgNotice(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Poster, chat and face taps need userVo; without it these taps open nothing.
		if (v == posterView && detailInfo.getUserVo() != null) {
			openPageWithExtra(NameCardActivity.class, AppConstants.KEY_POSTER_USER, detailInfo.getUserVo().pase2User());
		} else if (v == modifyBtn) {
			openPageWithExtra(PbSecondHandPostCreateActivity.class, AppConstants.KEY_PB_SECOND_HAND_EDIT, detailInfo);
		} else if (v == deleteBtn) {
			if (detailInfo.getIsSell() == 0)// 下线
			{
				// The request sends the opposite of the current state; detailInfo is updated only
				// when the result arrives.
				forumApi.setSellState(detailInfo.getId(), 1, httpHelper);
			} else {
				forumApi.setSellState(detailInfo.getId(), 0, httpHelper);
			}
		} else if (v == replyBtn) {
			if (isOwner) {
				openPageWithExtra(PbSecondHandReplyListActivity.class, AppConstants.KEY_PB_SECOND_HAND_REPLY_LIST, detailInfo);
			} else {
				openPageWithExtra(PbSecondHandReplyActivity.class, AppConstants.KEY_PB_SECOND_HAND_REPLY, detailInfo);
			}
		} else if (v == imBtn && detailInfo.getUserVo() != null) {
			openPageWithExtra(WkChatActivity.class, AppConstants.KEY_CHAT_USER, detailInfo.getUserVo().pase2User());
		} else if (v == photoView0 || v == photoView1 || v == photoView2 || v == photoView3) {
			// The album extra holds the start index, the full image list and null.
			Object[] obj = new Object[3];
			obj[0] = (Integer) v.getTag();
			obj[1] = imageList;
			obj[2] = null;
			openPageWithExtra(AlbumActivity.class, AppConstants.KEY_VIEW_DATA, obj);
		} else if (v == callBtn) {
			appContext.callPhone(detailInfo.getPhone());
		} else if (v == faceImage && detailInfo.getUserVo() != null) {
			openPageWithExtra(NameCardActivity.class, AppConstants.KEY_VIEW_DATA, detailInfo.getUserVo().pase2User());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes instead of rebuilding, so the listing is read from the
		// cache only on a fresh start.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbSecondHandDetailActivity";
			// Must be set before initViews, which reads the title to decide between fetching and
			// binding.
			detailInfo = (PbSecondHandInfos) appContext.dataCache.get(extraKey);
			setContentView(R.layout.activity_pb_view_post_detail);
			forumApi = BbsRequestHelper.getInstance(this);
			requestApi = ResponseParser.getInstance(this);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views exist only if initViews ran; on a restored, finished instance faceImage is null
		// and nothing is cleared.
		if (faceImage != null) {
			faceImage.getIvBg().setImageBitmap(null);
			photoView0.setImageBitmap(null);
			photoView1.setImageBitmap(null);
			photoView2.setImageBitmap(null);
			photoView3.setImageBitmap(null);
		}
	}
}
