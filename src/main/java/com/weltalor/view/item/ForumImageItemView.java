/*
 * Renders one forum post as a list item with an author row, body text, a nine-cell image grid, an
 * optional action card, a group link and up to three reply previews. Callers attach the optional
 * parts with addCard or addSimpleCard and initReplyViews first, then bind data with setForumInfos.
 * setForumInfos sizes the grid from the screen width and loads each image URL into its own cell.
 * onClick sends taps to the album, group, chat or post-detail screen, using the ForumInfo stored
 * at the last bind.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Item view for a forum post with pictures. Its three FrameLayout rows each hold three square
 * images, placed at start, centre and end.
 */
public class ForumImageItemView extends RelativeLayout implements OnClickListener {

	private Context context;

	public ForumImageItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	public ForumImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		init();
	}

	/**
	 * imageSize is the side length of one grid cell in pixels. layoutImages recomputes it on every
	 * bind, and setForumInfos reuses it when it builds image URLs.
	 */
	private App app;
	private int imageSize;
	private int sidePadding;
	private int gap;

	/**
	 * Post shown at the last bind. setForumInfos compares against it to skip repeat binds, and
	 * onClick reads from it.
	 */
	private ForumInfo forumInfo;

	@BindView(id = R.id.item_forum_three_line_img_account)
	private WgPersonItem account;

	@BindView(id = R.id.item_forum_three_line_img_content)
	private EmojiconTextView content;

	@BindView(id = R.id.item_forum_three_line_img_block0)
	private FrameLayout imageBlock0;
	@BindView(click = true, id = R.id.item_forum_three_line_img0)
	private ImageView image0;
	@BindView(click = true, id = R.id.item_forum_three_line_img1)
	private ImageView image1;
	@BindView(click = true, id = R.id.item_forum_three_line_img2)
	private ImageView image2;

	@BindView(id = R.id.item_forum_three_line_img_block1)
	private FrameLayout imageBlock1;
	@BindView(click = true, id = R.id.item_forum_three_line_img3)
	private ImageView image3;
	@BindView(click = true, id = R.id.item_forum_three_line_img4)
	private ImageView image4;
	@BindView(click = true, id = R.id.item_forum_three_line_img5)
	private ImageView image5;

	@BindView(id = R.id.item_forum_three_line_img_block2)
	private FrameLayout imageBlock2;
	@BindView(click = true, id = R.id.item_forum_three_line_img6)
	private ImageView image6;
	@BindView(click = true, id = R.id.item_forum_three_line_img7)
	private ImageView image7;
	@BindView(click = true, id = R.id.item_forum_three_line_img8)
	private ImageView image8;

	@BindView(id = R.id.item_forum_three_line_img_operat_block)
	private FrameLayout operatBlock;

	@BindView(click = true, id = R.id.item_forum_three_line_img_group_name)
	TextView groupName;

	@BindView(id = R.id.item_forum_three_line_img_group_holer)
	LinearLayout groupHolder;

	@BindView(id = R.id.item_forum_three_line_img_line_1)
	private View line1;

	@BindView(id = R.id.item_forum_three_line_img_reply_block)
	private LinearLayout replyBlock;

	/**
	 * Grid cells in reading order, filled by init, so index i shows image i of
	 * forumInfo.getImages().
	 */
	private ImageView[] imageViews = { null, null, null, null, null, null, null, null, null };

	private ChatPanelHelper card;
	private ForumSimpleCardView simpleCard;
	private AppEventListener universal;
	private ForumReplyView firstReply;
	private ForumReplyView secondReply;
	private ForumReplyView thirdReply;
	private LinearLayout moreLayout;

	/**
	 * Reply slots. They stay null until initReplyViews runs, and setForumInfos hides the whole
	 * reply area while slot 0 is null.
	 */
	private ForumReplyView[] replyViews = { null, null, null };

	/**
	 * Forwards the listener to the card only if addCard has already run, so call this after
	 * addCard for the card to receive it. Reply views get the stored listener later, when
	 * setForumInfos runs.
	 */
	public void setiUniversal(AppEventListener iUniversal) {
		this.universal = iUniversal;
		if (card != null) {
			card.setiUniversal(iUniversal);
		}

	}

	/**
	 * Adds the chat panel to the action area. When both card types are added, setForumInfos binds
	 * only this one.
	 */
	public void addCard() {
		card = new ChatPanelHelper(context);
		operatBlock.addView(card);
	}

	public void addSimpleCard() {
		simpleCard = new ForumSimpleCardView(context);
		operatBlock.addView(simpleCard);
	}

	/**
	 * replyViews[i] and the on-screen order run opposite ways: the views are added third, second,
	 * first, so replyViews[0] sits lowest. The more icon comes after them.
	 */
	public void initReplyViews() {
		firstReply = new ForumReplyView(context);
		secondReply = new ForumReplyView(context);
		thirdReply = new ForumReplyView(context);
		replyViews[0] = firstReply;
		replyViews[1] = secondReply;
		replyViews[2] = thirdReply;

		replyBlock.addView(thirdReply);
		replyBlock.addView(secondReply);
		replyBlock.addView(firstReply);

		// Icon row for posts with more replies than there are slots. It exists only after this
		// method runs.
		moreLayout = new LinearLayout(context);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.homepage_icon_morecomment_normal);
		moreLayout.addView(iv);
		moreLayout.setGravity(Gravity.CENTER_VERTICAL);
		moreLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.new_2px),
				getResources().getDimensionPixelSize(R.dimen.new_20px), 0, 0);
		replyBlock.addView(moreLayout);

	}

	/**
	 * Gives every cell the same square size and centre-crop scaling, so pictures of any aspect
	 * ratio fill their cells.
	 */
	private void layoutImages() {
		sidePadding = getResources().getDimensionPixelSize(R.dimen.new_40px);
		gap = getResources().getDimensionPixelSize(R.dimen.new_10px);

		// three square images per row, filling the screen width between the side paddings
		imageSize = (App.getInstance().getScreenWidth() - 2 - sidePadding * 2 - gap * 2) / 3;

		// Start, centre and end gravity place the three cells of a row at its left edge, middle
		// and right edge.
		FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.START);
		image0.setLayoutParams(lp0);
		image0.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.CENTER);
		image1.setLayoutParams(lp1);
		image1.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.END);
		image2.setLayoutParams(lp2);
		image2.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.START);
		image3.setLayoutParams(lp3);
		image3.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.CENTER);
		image4.setLayoutParams(lp4);
		image4.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.END);
		image5.setLayoutParams(lp5);
		image5.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.START);
		image6.setLayoutParams(lp6);
		image6.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.CENTER);
		image7.setLayoutParams(lp7);
		image7.setScaleType(ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(imageSize, imageSize,
				Gravity.END);
		image8.setLayoutParams(lp8);
		image8.setScaleType(ScaleType.CENTER_CROP);

	}

	public WgPersonItem getvAccount() {
		return account;
	}

	/**
	 * Rebinds only when the post is a different object or its refresh flag is 1. The flag is reset
	 * to 0 so the next bind of the same object is skipped.
	 */
	public void setForumInfos(ForumInfo forumInfo) {

		if (this.forumInfo != forumInfo || (forumInfo.getIsNeedRefresh() == 1)) {
			forumInfo.setIsNeedRefresh(0);
			this.forumInfo = forumInfo;
			layoutImages();
			account.setForumInfo(forumInfo);
			// Each cell's old bitmap is cleared before the new load, so a reused view doesn't show
			// the previous post's picture while the new one loads. imageSize is passed to
			// UrlUtils.buildSquareUrl together with each image URL.
			for (int i = 0; i < forumInfo.getImages().size(); i++) {
				imageViews[i].setImageBitmap(null);
				imageViews[i].setVisibility(View.VISIBLE);
				app.displayImage(UrlUtils.buildSquareUrl(forumInfo.getImages().get(i)
						.getImgUrl(), 0, imageSize),imageViews[i]);
			}
			// Cells beyond the image count are cleared and set to GONE. Example: with 4 images,
			// cells 4 to 8 are hidden, which leaves row 1 holding a single image.
			for (int i = forumInfo.getImages().size(); i < imageViews.length; i++) {
				imageViews[i].setImageBitmap(null);
				imageViews[i].setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(forumInfo.getCardBody())) {
				content.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				content.setText(forumInfo.getCardBody());

			}

			// The chat panel wins over the simple card. If neither was added, the action area
			// stays empty.
			if (card != null) {
				card.setForumInfo(forumInfo);
			}

			else if (simpleCard != null) {
				simpleCard.setForumInfo(forumInfo);
			}

			// A group id of 0 or below means the post has no group, so the group link is hidden.
			if (forumInfo.getGroup().getGroupId() > 0) {
				groupHolder.setVisibility(View.VISIBLE);
				groupName.setText(forumInfo.getGroup().getGroupName());
			} else {
				groupHolder.setVisibility(View.GONE);
			}
			if (replyViews[0] != null) {
				replyBlock.setVisibility((forumInfo.getReplyList().size() == 0) ? View.GONE : View.VISIBLE);
				line1.setVisibility((forumInfo.getReplyList().size() == 0) ? View.GONE : View.VISIBLE);
				// limit is the reply count capped at the slot count of 3.
				int limit = 0;
				if (forumInfo.getReplyList().size() <= replyViews.length) {
					limit = forumInfo.getReplyList().size();
				} else {
					limit = replyViews.length;
				}
				// Slot i shows reply limit - i - 1. Because slot 0 is drawn lowest, replies read
				// top to bottom in list order. Example: with 2 replies, slot 1 shows reply 0 and
				// slot 0 shows reply 1 below it, and slot 2 is hidden.
				for (int i = 0; i < limit; i++) {
					replyViews[i].setVisibility(View.VISIBLE);
					replyViews[i].setiUniversal(universal);
					replyViews[i].setReplyInfo(forumInfo, forumInfo.getReplyList().get(limit - i - 1));
				}
				for (int i = limit; i < replyViews.length; i++) {
					replyViews[i].setVisibility(View.GONE);
				}
				// Example: with 5 replies, replies 0 to 2 are shown and the more icon appears.
				// With exactly 3 replies it stays hidden.
				if (forumInfo.getReplyList().size() > replyViews.length) {
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
				}
			} else {
				replyBlock.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
		}
	}

	private void init() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_forum_three_line_imgs, this);
		AnnotateUtil.initBindWidget(this);
		account.getChatButton().setOnClickListener(this);
		// Checks which activity is current when the view is built: body text is limited to 8 lines
		// everywhere except the post detail screen.
		if (!app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
			content.setMaxLines(8);
		}
		imageViews[0] = image0;
		imageViews[1] = image1;
		imageViews[2] = image2;
		imageViews[3] = image3;
		imageViews[4] = image4;
		imageViews[5] = image5;
		imageViews[6] = image6;
		imageViews[7] = image7;
		imageViews[8] = image8;

		// Taps on the item body reach the default branch of onClick.
		setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Image cells open the album at their index, and the group name opens
	 * the group info screen.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_forum_three_line_img0:
			openAlbum(0);
			break;
		case R.id.item_forum_three_line_img1:
			openAlbum(1);
			break;
		case R.id.item_forum_three_line_img2:
			openAlbum(2);
			break;
		case R.id.item_forum_three_line_img3:
			openAlbum(3);
			break;
		case R.id.item_forum_three_line_img4:
			openAlbum(4);
			break;
		case R.id.item_forum_three_line_img5:
			openAlbum(5);
			break;
		case R.id.item_forum_three_line_img6:
			openAlbum(6);
			break;
		case R.id.item_forum_three_line_img7:
			openAlbum(7);
			break;
		case R.id.item_forum_three_line_img8:
			openAlbum(8);
			break;
		case R.id.item_forum_three_line_img_group_name:
			app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG,
					new Object[] { forumInfo.getGroup() });
			break;
		// The author row's chat button opens a chat with the author on the detail screen.
		// Elsewhere, for card type 105 outside GroupForumActivity, it opens the group: its forum
		// when GroupApi has the group cached, otherwise its info screen.
		case R.id.item_chat_button:
			if (app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
				app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG,
						new Object[] { forumInfo.getUser() });

			} else {
				if (forumInfo.getCartType() == 105
						&& !app.getCurrentActivity().activityName.equals("GroupForumActivity")) {
					// 群组
					if (GroupApi.getInstance(context).hasCachedGroup(forumInfo.getGroup())) {
						app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class,
								AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
					} else {
						app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class,
								AppConstants.INTENT_TAG, new Object[] { forumInfo.getGroup() });
					}
				} else {
					app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG,
							new Object[] { forumInfo.getUser() });
				}
			}
			break;

		// Only a tap on the item itself opens the post detail screen, and not when that screen is
		// already current, so the detail page doesn't launch itself.
		default:
			if (v == this && !app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
				app.launchActivityWithTag(app.getCurrentActivity(), FroumDetailActivity.class, AppConstants.INTENT_TAG,
						new Object[] { forumInfo });
			}
			break;
		}
	}

	/**
	 * Passes the tapped index along with the post's whole image list, so the album opens at that
	 * picture.
	 */
	private void openAlbum(int pos) {
		app.launchActivityWithTag(app.getCurrentActivity(), AlbumActivity.class, AppConstants.INTENT_TAG,
				new Object[] { pos, forumInfo.getImages() });
	}

}
