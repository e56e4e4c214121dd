/*
 * Shows one reply notification as a list item and opens the related card on click. setNoticeInfo
 * must run first, because onClick reads the stored notice. Clicking adds the notice's reply to the
 * card's reply list in place. Forum type 8 then opens as a web page through H5UrlHandler, and any
 * other type launches FroumDetailActivity with the card and the value 1.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.logic.H5UrlHandler;
import com.weltalor.view.widget.WgPersonItem;

import chat.expression.widget.EmojiconTextView;
import wk.frame.app.AppConstants;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.LogUtils;
import wk.frame.util.TimeUtil;
import wk.frame.util.UrlUtils;

public class NoticeItemView extends LinearLayout implements View.OnClickListener {
	@BindView(id = R.id.item_reply_push_account)
	private WgPersonItem accountItem;
	/** 回复内容 */
	@BindView(id = R.id.item_reply_push_content)
	private EmojiconTextView contentText;
	/** 回复内容（被回复） */
	@BindView(id = R.id.item_reply_push_replay_body)
	private LinearLayout replyBody;
	/** 剩余空白 */
	@BindView(id = R.id.item_reply_push_space)
	private View spaceView;
	@BindView(id = R.id.item_reply_push_replay_content)
	private ItemReplyByUser replyItem;
	/** 封面图 */
	@BindView(id = R.id.item_reply_push_cover)
	private ImageView coverImage;
	/** 卡片作者昵称 */
	@BindView(id = R.id.item_reply_push_title)
	private EmojiconTextView titleText;
	/** 卡片正文 */
	@BindView(id = R.id.item_reply_push_card_body)
	private EmojiconTextView cardBodyText;

	private NoticeInfo noticeInfo;
	/** 上下文对象 */
	private Context context;
	private App app;

	/**
	 * Fills a notification about a reply on a card: the replier row with a formatted date, the
	 * reply text, the card author and body, an optional quoted reply, and a cover. The forum info
	 * and reply info inside the notice must be non-null. The notice is kept so a later click can
	 * open its card.
	 */
	public void setNoticeInfo(NoticeInfo info) {
		LogUtils.logInfo("lwxkey", info.getBody());
		noticeInfo = info;
		accountItem.setUserInfo(info.getReplyInfo().getUser(),
				TimeUtil.formatDate(info.getDate()));

		contentText.setText(info.getReplyInfo().getContent());

		titleText.setText(info.getForumInfo().getUser().getNickName());
		cardBodyText.setText(info.getForumInfo().getCardBody());
		// 设置回复
		if (!TextUtils.isEmpty(info.getReplyInfo().getReplyUserId())) {
			UserVoInfo infoUser = new UserVoInfo();
			infoUser.setNickName(info.getReplyInfo().getReplyNickName());
			infoUser.setAccount(info.getReplyInfo().getReplyUserId());
			spaceView.setVisibility(View.VISIBLE);
			replyBody.setVisibility(View.VISIBLE);
			replyItem
					.bindReply(infoUser, info.getReplyInfo().getStepReply());
		} else {
			// INVISIBLE keeps the spacer's room in the layout, while GONE collapses the quoted
			// block.
			spaceView.setVisibility(View.INVISIBLE);
			replyBody.setVisibility(View.GONE);
		}
		// A cover image is shown when the main image URL is set, or, for card types 106 and 107,
		// when the essay image is set.
		if ((info.getForumInfo().getImage() != null && !TextUtils
				.isEmpty(info.getForumInfo().getImage().getImgUrl()))
				|| (!TextUtils.isEmpty(info.getForumInfo().getEssayImage())
						&& (info.getForumInfo().getCartType() == 107
						|| info.getForumInfo().getCartType() == 106))) {
			// Inside the cover branch, types 106 and 107 load the essay image and other types load
			// the main image, both as square URLs sized by new_128px.
			if (info.getForumInfo().getCartType() == 107
					|| info.getForumInfo().getCartType() == 106) {
				app.displayImage(
						UrlUtils.buildSquareUrl(info.getForumInfo()
								.getEssayImage(), 0, context.getResources()
								.getDimensionPixelSize(R.dimen.new_128px)),
						coverImage);
			} else {
				app.displayImage(UrlUtils.buildSquareUrl(info.getForumInfo()
						.getImage().getImgUrl(), 0,
						context.getResources()
								.getDimensionPixelSize(R.dimen.new_128px)),
						coverImage);
			}
		} else {
			// Without a cover URL, a voice icon stands in when a speech URL exists, and a text
			// icon otherwise.
			if (!TextUtils.isEmpty(info.getForumInfo().getSpeechUrl())) {
				coverImage
						.setImageResource(R.drawable.commentlist_icon_voice_icon);
			} else {
				coverImage
						.setImageResource(R.drawable.commentlist_icon_text_icon);
			}

		}

	}

	private void initViews() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_reply_push, this,
				true);
		AnnotateUtil.initBindWidget(this);
		setOnClickListener(this);
	}

	public NoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public NoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public NoticeItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only a click on the item itself navigates, since this is the only view registered with
		// this listener here.
		if (v == this) {
			ForumInfo forumInfo = noticeInfo.getForumInfo();
			ReplyInfo info = noticeInfo.getReplyInfo();
			// This changes the card's reply list in place, so the same ReplyInfo is added again on
			// every click.
			forumInfo.getReplyList().add(info);
			if (forumInfo.getForumType() == 8) {
				boolean isElite = false;
				// A card counts as elite only when its essence flag equals 1.
				if (forumInfo.getIsEssence() == 1)
					isElite = true;
				H5UrlHandler.getInstance(context).openForumWeb(
						forumInfo.getId(), isElite, 1);
			} else {
				// The card and the value 1 travel together under INTENT_TAG to the detail screen.
				Object[] object = { forumInfo, 1 };
				app.launchActivityWithTag(app.getCurrentActivity(),
						FroumDetailActivity.class, AppConstants.INTENT_TAG,
						object);
			}
		}
	}
}
