/*
 * Renders one forum post with a single image as a list item, with the same text, group, action and
 * reply handling as the multi-image item, but sizing the image box from the image's own width and
 * height. setForumInfos stores the post, sizes the frame with layoutImage, then posts a delayed
 * message to an ImageLoadHandler. That handler reads image, app, forumInfo, imgWidth and imgHeight
 * straight from this item and loads the picture only once the view has a nonzero size. The
 * optional panel, bar and reply rows are added by the host and checked for null when binding.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.os.Handler;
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
import wk.frame.app.ImageUtil;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.view.activity.album.AlbumActivity;

public class ForumSingleImgItem extends RelativeLayout implements View.OnClickListener {
	@BindView(id = R.id.item_forum_single_img_account)
	private WgPersonItem account;
	@BindView(id = R.id.item_forum_single_img_content)
	private EmojiconTextView content;
	@BindView(id = R.id.item_forum_single_img_body)
	private FrameLayout body;
	/**
	 * Marker shown over long images, whose width to height ratio, or its inverse, is at least 3
	 * after integer division.
	 */
	@BindView(id = R.id.item_forum_single_img_tag)
	private ImageView tag;
	@BindView(id = R.id.item_forum_single_img_operat_block)
	private FrameLayout operatBlock;
	@BindView(id = R.id.item_forum_single_img_line_1)
	private View lineView;
	@BindView(id = R.id.item_forum_single_img_reply_block)
	private LinearLayout replyBlock;
	@BindView(id = R.id.item_forum_single_img_group_holer)
	LinearLayout groupHolder;// 群俱乐部显示
	@BindView(id = R.id.item_forum_single_img_group_name, click = true)
	TextView groupName;// 群名称
	/**
	 * Package-private, like app, forumInfo, imgWidth and imgHeight, because ImageLoadHandler reads
	 * them directly.
	 */
	@BindView(id = R.id.item_forum_single_img, click = true)
	ImageView image;

	private ForumReplyView replyView1, replyView2, replyView3;
	private ForumReplyView[] replyViews = new ForumReplyView[] { null, null, null };
	private ChatPanelHelper operatPanel;
	private ForumSimpleCardView operatBar;
	private LinearLayout moreCommentBlock;

	private Context context;
	/**
	 * Outer padding in pixels, read in init and subtracted on both sides for full-width landscape
	 * images.
	 */
	private int horizontalPadding;
	private AppEventListener universal;
	/**
	 * Box size set by layoutImage; both stay 0 when the image's size is unknown.
	 */
	int imgWidth;// 图片宽高
	int imgHeight;

	App app;
	ForumInfo forumInfo;
	/** 展示图片handler */
	Handler imageHandler = new ImageLoadHandler(this);

	public ForumSingleImgItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumSingleImgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ForumSingleImgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Stores the listener that reply rows receive on the next bind; the panel receives it only if
	 * it was added before this call.
	 */
	public void setiUniversal(AppEventListener iUniversal) {
		this.universal = iUniversal;
		if (operatPanel != null) {
			operatPanel.setiUniversal(iUniversal);
		}
	}

	public WgPersonItem getvAccount() {
		return account;
	}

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
		// Reverse order puts replyViews[0] at the bottom, which setForumInfos balances by filling
		// rows from the end of the list.
		replyBlock.addView(replyView3);
		replyBlock.addView(replyView2);
		replyBlock.addView(replyView1);

		moreCommentBlock = new LinearLayout(context);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.homepage_icon_morecomment_normal);
		moreCommentBlock.addView(iv);
		moreCommentBlock.setGravity(Gravity.CENTER_VERTICAL);
		moreCommentBlock.setPadding(getResources().getDimensionPixelSize(R.dimen.new_2px), getResources().getDimensionPixelSize(R.dimen.new_20px), 0, 0);
		replyBlock.addView(moreCommentBlock);
	}

	/**
	 * 调整imageview和framelayout宽高
	 */
	private void layoutImage() {
		// Reset first so a reused item never keeps the previous post's box size.
		imgWidth = 0;
		imgHeight = 0;

		// Unknown size: imgWidth and imgHeight stay 0, the tag is hidden and the image and body
		// are reset.
		if (forumInfo.getImages().get(0).getWidth() <= 0 || forumInfo.getImages().get(0).getHeight() <= 0) {
			tag.setVisibility(View.GONE);
			image.setImageBitmap(null);
			ImageUtil.resizeView(body, imgWidth, imgHeight);
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setBackgroundResource(R.drawable.bg_default);
			return;
		}

		// 超过比例 铭牌提示
		if (forumInfo.getImages().get(0).getWidth() / forumInfo.getImages().get(0).getHeight() >= 3 || forumInfo.getImages().get(0).getHeight() / forumInfo.getImages().get(0).getWidth() >= 3) {
			// Ratios use integer division, so 3000 x 900 gives 3 and shows the tag, while 2900 x
			// 1000 gives 2 and does not.
			tag.setVisibility(View.VISIBLE);
			tag.setImageResource(R.drawable.mark_long_img);
		} else {
			tag.setVisibility(View.GONE);
		}

		// 按比例显示
		if (forumInfo.getImages().get(0).getWidth() > 0 || forumInfo.getImages().get(0).getHeight() > 0) {
			// Only images wider than tall count as landscape; a square image takes the portrait
			// branch.
			if (forumInfo.getImages().get(0).getWidth() > forumInfo.getImages().get(0).getHeight()) {
				// 横向
				if (forumInfo.getImages().get(0).getWidth() > App.getDisplayInfo().getFullWidthThreshold()) {
					// With a 1080 px screen and 40 px padding, a 2000 x 1000 image above the
					// threshold gets 1000 px wide and 1000 * 1000 / 2000 = 500 px tall; at or
					// below it, half the screen gives 540 x 270.
					imgWidth = App.getDisplayInfo().getScreenWidth() - horizontalPadding * 2;
				} else {
					imgWidth = App.getDisplayInfo().getScreenWidth() / 2;
				}
				imgHeight = imgWidth * forumInfo.getImages().get(0).getHeight() / forumInfo.getImages().get(0).getWidth();
			} else {
				// 竖向、方形
				if (forumInfo.getImages().get(0).getHeight() > App.getDisplayInfo().getBaseImageSize() * 2) {
					// Tall images are capped at twice the base size: with a base of 300, an 800 x
					// 1200 image gets 600 tall and 600 * 800 / 1200 = 400 wide.
					imgHeight = App.getDisplayInfo().getBaseImageSize() * 2;
					imgWidth = imgHeight * forumInfo.getImages().get(0).getWidth() / forumInfo.getImages().get(0).getHeight();
				} else {
					// With a base of 300, a 200 x 400 image is not over 600 tall, so it becomes
					// 300 wide and 300 * 400 / 200 = 600 tall.
					imgWidth = App.getDisplayInfo().getBaseImageSize();
					imgHeight = imgWidth * forumInfo.getImages().get(0).getHeight() / forumInfo.getImages().get(0).getWidth();
				}
			}
		}

		// 恢复默认效果避免复用时影响
		image.setImageBitmap(null);
		// Only the body frame is resized here; the picture itself is loaded later by the handler.
		ImageUtil.resizeView(body, imgWidth, imgHeight);
		image.setScaleType(ScaleType.CENTER_CROP);
		image.setBackgroundResource(R.drawable.bg_default);
	}

	public void setForumInfos(ForumInfo f) {
		// 避免重复布局
		if (forumInfo != f || forumInfo.getIsNeedRefresh() == 1) {
			// The test runs on the old field before this assignment; when the two are the same
			// object, the refresh flag read is that of the new post as well.
			forumInfo = f;
			// 处理后设为否
			f.setIsNeedRefresh(0);

			// layoutImage must run first because the delayed load reads imgWidth and imgHeight;
			// the handler reads the item's fields when the message arrives, so rebinding within
			// 300 ms loads the newer post.
			layoutImage();
			// 300ms 后加载图片
			imageHandler.sendEmptyMessageDelayed(0, 300);

			account.setForumInfo(forumInfo);

			// Empty or null text hides the content view instead of showing a blank line.
			if (TextUtils.isEmpty(forumInfo.getCardBody())) {
				content.setVisibility(GONE);
			} else {
				content.setVisibility(VISIBLE);
				content.setText(forumInfo.getCardBody());
			}

			// The group row needs a positive group id; otherwise it is hidden.
			if (forumInfo.getGroup().getGroupId() > 0) {
				groupHolder.setVisibility(VISIBLE);
				groupName.setText(forumInfo.getGroup().getGroupName());
			} else {
				groupHolder.setVisibility(GONE);
			}

			// When both were added, only the panel receives the post.
			if (operatPanel != null) {
				operatPanel.setForumInfo(forumInfo);
			} else if (operatBar != null) {
				operatBar.setForumInfo(forumInfo);
			}

			if (replyViews[0] != null) {
				replyBlock.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
				lineView.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
				// Three rows at most: seven replies give len 3 and show the marker, two replies
				// give len 2.
				int len = forumInfo.getReplyList().size() <= replyViews.length ? forumInfo.getReplyList().size() : replyViews.length;
				for (int i = 0; i < len; i++) {
					replyViews[i].setVisibility(VISIBLE);
					replyViews[i].setiUniversal(universal);
					// For len 3, replyViews[0] gets reply 2 and replyViews[2] gets reply 0, which
					// lands at the top on screen.
					replyViews[i].setReplyInfo(forumInfo, forumInfo.getReplyList().get(len - i - 1));
				}
				// Rows beyond len are hidden so a reused item shows no stale replies.
				for (int i = len; i < replyViews.length; i++) {
					replyViews[i].setVisibility(GONE);
				}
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
		// Read before inflation because layoutImage needs it for every landscape image.
		horizontalPadding = getResources().getDimensionPixelSize(R.dimen.new_40px);
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_forum_single_img, this);
		AnnotateUtil.initBindWidget(this);
		account.getChatButton().setOnClickListener(this);
		// The 8-line cap depends on which activity is current when the item is built.
		if (!app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
			content.setMaxLines(8);
		}
		// Taps on the item as a whole go to the default branch of onClick.
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only image always opens the album at position 0.
		case R.id.item_forum_single_img:
			// 大图浏览
			openAlbum(0);
			break;
		case R.id.item_forum_single_img_group_name:
			// 打开群信息
			app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
			break;
		// The detail screen always chats with the author; elsewhere, type 105 posts outside the
		// group forum screen open the cached group's forum or else its info page, and the rest
		// open a chat.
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
			if (v == ForumSingleImgItem.this) {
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
