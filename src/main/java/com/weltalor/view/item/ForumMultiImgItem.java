/*
 * Renders one forum post with two or three images as a list item: the post text, the author row,
 * an optional group name, an optional action panel or bar, and up to three reply rows with a
 * more-comments marker. The constructors inflate and bind the layout through init. The host may
 * then call addOperatPanel or addOperatBar, addReplyViews and setiUniversal before binding data
 * with setForumInfos, which checks each optional part for null before using it. setForumInfos
 * sizes the image cells with layoutImages and loads square thumbnails into them, and onClick sends
 * taps to the album, group, chat or detail screens through the App launcher.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.global.App;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.widget.ChatPanelHelper;
import com.weltalor.view.widget.ForumSimpleCardView;
import com.weltalor.view.widget.WgPersonItem;

import chat.expression.widget.EmojiconTextView;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.activity.album.AlbumActivity;

public class ForumMultiImgItem extends RelativeLayout implements View.OnClickListener {
	/**
	 * Bound by AnnotateUtil.initBindWidget in init from the inflated layout; views marked
	 * click=true have their ids handled in onClick.
	 */
	@BindView(id = R.id.item_forum_single_line_img_account)
	private WgPersonItem account;
	@BindView(id = R.id.item_forum_single_line_img_content)
	private EmojiconTextView content;
	@BindView(id = R.id.item_forum_single_line_img_block)
	private FrameLayout body;
	@BindView(id = R.id.item_forum_single_line_img_operat_block)
	private FrameLayout operatBlock;
	@BindView(id = R.id.item_forum_single_line_img_line_1)
	private View lineView;
	@BindView(id = R.id.item_forum_single_line_img_reply_block)
	private LinearLayout replyBlock;
	@BindView(id = R.id.item_forum_single_line_img_group_holer)
	LinearLayout groupHolder;// 群俱乐部显示
	@BindView(id = R.id.item_forum_single_line_img_group_name, click = true)
	TextView groupName;// 群名称
	@BindView(id = R.id.item_forum_single_line_img0, click = true)
	private ImageView image0;
	@BindView(id = R.id.item_forum_single_line_img1, click = true)
	private ImageView image1;
	@BindView(id = R.id.item_forum_single_line_img2, click = true)
	private ImageView image2;

	/**
	 * Holds the three image views in on-screen order, so index 0 to 2 matches both the image list
	 * and the album position; filled in init after binding.
	 */
	private ImageView[] imageViews = new ImageView[] { null, null, null };
	private ForumReplyView replyView1, replyView2, replyView3;
	/**
	 * Stays all null until addReplyViews runs; setForumInfos tests replyViews[0] to decide whether
	 * any replies are shown.
	 */
	private ForumReplyView[] replyViews = new ForumReplyView[] { null, null, null };
	private ChatPanelHelper operatPanel;
	private ForumSimpleCardView operatBar;
	private LinearLayout moreCommentBlock;

	private Context context;
	private App app;
	/**
	 * Side of each square cell in pixels, computed by layoutImages and reused as the requested
	 * thumbnail size.
	 */
	private int imgWidth;
	private int horizontalMargin, gap;
	private AppEventListener universal;

	private ForumInfo forumInfo;

	public ForumMultiImgItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumMultiImgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ForumMultiImgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Reply rows receive this listener on the next setForumInfos, but the panel gets it only if
	 * addOperatPanel already ran, so add the panel first.
	 */
	public void setiUniversal(AppEventListener iUniversal) {
		this.universal = iUniversal;
		if (operatPanel != null) {
			operatPanel.setiUniversal(iUniversal);
		}
	}

	/**
	 * Panel and bar share operatBlock; if both are added, setForumInfos feeds only the panel.
	 */
	public void addOperatPanel() {
		operatPanel = new ChatPanelHelper(context);
		operatBlock.addView(operatPanel);
	}

	public void addOperatBar() {
		operatBar = new ForumSimpleCardView(context);
		operatBlock.addView(operatBar);
	}

	public void addReplyViews() {
		replyView1 = new ForumReplyView(context);
		replyView2 = new ForumReplyView(context);
		replyView3 = new ForumReplyView(context);
		replyViews[0] = replyView1;
		replyViews[1] = replyView2;
		replyViews[2] = replyView3;
		// Added in reverse so replyViews[0] sits lowest, just above the more-comments marker;
		// setForumInfos fills rows from the end of the list backwards, so replies still read top
		// to bottom in list order.
		replyBlock.addView(replyView3);
		replyBlock.addView(replyView2);
		replyBlock.addView(replyView1);

		moreCommentBlock = new LinearLayout(context);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.homepage_icon_morecomment_normal);
		moreCommentBlock.addView(iv);
		moreCommentBlock.setGravity(Gravity.CENTER_VERTICAL);
		moreCommentBlock.setPadding(getResources().getDimensionPixelSize(R.dimen.new_2px), getResources().getDimensionPixelSize(R.dimen.new_20px), 0, 0);
		// Added last so the marker sits under every reply row; its visibility is set per post in
		// setForumInfos.
		replyBlock.addView(moreCommentBlock);
	}

	/**
	 * 调整多图框架大小
	 */
	private void layoutImages() {
		horizontalMargin = getResources().getDimensionPixelSize(R.dimen.new_40px);
		gap = getResources().getDimensionPixelSize(R.dimen.new_10px);
		// 计算3张图片的宽度
		imgWidth = (App.getDisplayInfo().getScreenWidth() - 2 - horizontalMargin * 2 - gap * 2) / 3;
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(imgWidth, imgWidth, Gravity.START);
		image0.setLayoutParams(lp1);
		image0.setScaleType(ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(imgWidth, imgWidth, Gravity.CENTER);
		// With only two images the centred second cell is moved right by one gap.
		if (forumInfo.getImages().size() == 2) {
			lp2.leftMargin = gap;
		}
		image1.setLayoutParams(lp2);
		image1.setScaleType(ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(imgWidth, imgWidth, Gravity.END);
		image2.setLayoutParams(lp3);
		image2.setScaleType(ScaleType.CENTER_CROP);

		// Reads the forumInfo field, so it must be assigned before this method runs; the third
		// cell shows only for exactly three images.
		imageViews[2].setVisibility(forumInfo.getImages().size() == 3 ? VISIBLE : GONE);
	}

	public WgPersonItem getvAccount() {
		return account;
	}

	public void setForumInfos(ForumInfo forumInfo) {
		// 避免重复布局
		if (this.forumInfo != forumInfo || forumInfo.getIsNeedRefresh() == 1) {
			// Clearing the flag here means a later call with the same instance is skipped until
			// the flag is set to 1 again.
			forumInfo.setIsNeedRefresh(0);
			this.forumInfo = forumInfo;
			// Must run before the displayImage calls because they read imgWidth; images 0 and 1
			// are loaded without a size check, so a post needs at least two images.
			layoutImages();
			account.setForumInfo(forumInfo);
			app.displayImage(UrlUtils.buildSquareUrl(forumInfo.getImages().get(0).getImgUrl(), 0, imgWidth), imageViews[0]);
			app.displayImage(UrlUtils.buildSquareUrl(forumInfo.getImages().get(1).getImgUrl(), 0, imgWidth), imageViews[1]);
			if (forumInfo.getImages().size() == 3) {
				app.displayImage(UrlUtils.buildSquareUrl(forumInfo.getImages().get(2).getImgUrl(), 0, imgWidth), imageViews[2]);
			}

			if (TextUtils.isEmpty(forumInfo.getCardBody())) {
				content.setVisibility(GONE);
			} else {
				content.setVisibility(VISIBLE);
				content.setText(forumInfo.getCardBody());
			}

			// The group row shows only for a positive group id.
			if (forumInfo.getGroup().getGroupId() > 0) {
				groupHolder.setVisibility(VISIBLE);
				groupName.setText(forumInfo.getGroup().getGroupName());
			} else {
				groupHolder.setVisibility(GONE);
			}

			if (operatPanel != null) {
				operatPanel.setForumInfo(forumInfo);
			} else if (operatBar != null) {
				operatBar.setForumInfo(forumInfo);
			}
			if (replyViews[0] != null) {
				// The reply block and its divider line both hide when the reply list is empty.
				replyBlock.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
				lineView.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
				// Reply count capped at the three rows: five replies give 3, one reply gives 1.
				int len = forumInfo.getReplyList().size() <= replyViews.length ? forumInfo.getReplyList().size() : replyViews.length;
				for (int i = 0; i < len; i++) {
					replyViews[i].setVisibility(VISIBLE);
					replyViews[i].setiUniversal(universal);
					// Trace for len 2: replyViews[0] gets reply 1 and replyViews[1] gets reply 0,
					// so with the reversed order reply 0 appears above reply 1.
					replyViews[i].setReplyInfo(forumInfo, forumInfo.getReplyList().get(len - i - 1));
				}
				// Hides rows left over from a previous post with more replies when this item is
				// reused.
				for (int i = len; i < replyViews.length; i++) {
					replyViews[i].setVisibility(GONE);
				}
				// The marker appears only when the post has more replies than the three rows can
				// show.
				if (forumInfo.getReplyList().size() > replyViews.length) {
					moreCommentBlock.setVisibility(VISIBLE);
				} else {
					moreCommentBlock.setVisibility(GONE);
				}
			} else {
				replyBlock.setVisibility(GONE);
				lineView.setVisibility(GONE);
			}
		}
	}

	private void init() {
		// Runs from every constructor, so the bound views and app exist before any other method
		// uses them.
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_forum_single_line_img, this);
		AnnotateUtil.initBindWidget(this);
		account.getChatButton().setOnClickListener(this);
		// Text is capped at 8 lines everywhere except the detail screen, judged by the current
		// activity's name when the item is built, not when it is bound.
		if (!app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
			content.setMaxLines(8);
		}
		imageViews[0] = image0;
		imageViews[1] = image1;
		imageViews[2] = image2;
		// Lets taps on the item itself reach the default branch of onClick.
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点击所有图片 大图浏览
		switch (v.getId()) {
		// Each image opens the album at its own index in the post's image list.
		case R.id.item_forum_single_line_img0:
			// 大图浏览
			openAlbum(0);
			break;
		case R.id.item_forum_single_line_img1:
			// 大图浏览
			openAlbum(1);
			break;
		case R.id.item_forum_single_line_img2:
			// 大图浏览
			openAlbum(2);
			break;
		case R.id.item_forum_single_line_img_group_name:
			// 打开群信息
			app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
			break;
		// From the detail screen this always opens a chat with the author; elsewhere a post of
		// type 105 outside the group forum screen opens that group's forum when the group is
		// cached, or its info page when not, and every other case opens a chat.
		case R.id.item_chat_button: {
			if (app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
				// 普通回话
				app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getUser() });
			} else {
				// 群帖
				if (forumInfo.getCartType() == 105 && !app.getCurrentActivity().activityName.equals("GroupForumActivity")) {
					if (GroupApi.getInstance(context).hasCachedGroup(forumInfo.getGroup())) {
						// 群会话
						app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
					} else {
						// 没有缓存此群 打开群信息
						app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
					}
				} else {
					// 普通回话
					app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getUser() });
				}
			}
		}
			break;
		default:
			// 当前点的不是图片 点的非头像和回复 进入详情
			if (v == ForumMultiImgItem.this) {
				if (!app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
					app.launchActivityWithTag(app.getCurrentActivity(), FroumDetailActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo });
				}
			}
			break;
		}
	}

	/**
	 * 相册浏览
	 */
	private void openAlbum(int position) {
		// 打开相册浏览
		app.launchActivityWithTag(app.getCurrentActivity(), AlbumActivity.class, AppConstants.INTENT_TAG, new Object[] { position, forumInfo.getImages() });
	}

}
