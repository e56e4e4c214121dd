/*
 * Renders one text-only forum post as a list item with an author row, body text, a group link, an
 * optional action card and up to three reply previews. Callers attach the optional card and reply
 * views before binding data through setForumInfos. That method rebinds only when the post object
 * changes or carries a refresh flag. onClick uses the post from the last bind to open the group,
 * chat or detail screen.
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

/**
 * 用于论坛展示的单元格(文字)
 */
public class ForumTextItemView extends RelativeLayout implements OnClickListener {
	private Context context;

	public ForumTextItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	public ForumTextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		init();
	}

	private App app;
	/**
	 * Post shown at the last bind. It decides whether setForumInfos rebinds, and onClick reads
	 * from it.
	 */
	private ForumInfo forumInfo;

	@BindView(id = R.id.item_forum_text_account)
	private WgPersonItem account;

	@BindView(id = R.id.item_forum_text_content)
	private EmojiconTextView content;

	@BindView(id = R.id.item_forum_text_operat_block)
	private FrameLayout operatBlock;

	@BindView(id = R.id.item_forum_text_line_1)
	private View line1;

	@BindView(id = R.id.item_forum_text_reply_block)
	private LinearLayout replyBlock;

	@BindView(click = true, id = R.id.item_forum_text_group_name)
	TextView groupName;

	@BindView(id = R.id.item_forum_text_group_holer)
	LinearLayout groupHolder;

	private ForumReplyView firstReply;
	private ForumReplyView secondReply;
	private ForumReplyView thirdReply;
	private LinearLayout moreLayout;
	private ChatPanelHelper card;
	private ForumSimpleCardView simpleCard;
	private AppEventListener universal;

	/**
	 * Stays all null until initReplyViews runs. setForumInfos treats a null slot 0 as "no reply
	 * area".
	 */
	private ForumReplyView[] replyViews = { null, null, null };

	/**
	 * Only a card that already exists gets the listener. Reply views pick up the stored value on
	 * the next bind.
	 */
	public void setiUniversal(AppEventListener iUniversal) {
		this.universal = iUniversal;
		if (card != null) {
			card.setiUniversal(iUniversal);
		}

	}

	/**
	 * When both card types are present, setForumInfos binds this panel and not the simple card.
	 */
	public void addCard() {
		card = new ChatPanelHelper(context);
		operatBlock.addView(card);
	}

	public void addSimpleCard() {
		simpleCard = new ForumSimpleCardView(context);
		operatBlock.addView(simpleCard);
	}

	public void initReplyViews() {
		firstReply = new ForumReplyView(context);
		secondReply = new ForumReplyView(context);
		thirdReply = new ForumReplyView(context);
		replyViews[0] = firstReply;
		replyViews[1] = secondReply;
		replyViews[2] = thirdReply;

		// Added in reverse, so replyViews[0] is the lowest reply on screen, with the more icon
		// below all three.
		replyBlock.addView(thirdReply);
		replyBlock.addView(secondReply);
		replyBlock.addView(firstReply);
		moreLayout = new LinearLayout(context);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.homepage_icon_morecomment_normal);
		moreLayout.addView(iv);
		moreLayout.setGravity(Gravity.CENTER_VERTICAL);
		moreLayout.setPadding(getResources()
				.getDimensionPixelSize(R.dimen.new_2px),
				getResources().getDimensionPixelSize(R.dimen.new_20px), 0, 0);
		replyBlock.addView(moreLayout);

	}

	public WgPersonItem getvAccount() {
		return account;
	}

	/**
	 * The refresh flag is cleared on entry, so repeated calls with the same unchanged object do no
	 * work.
	 */
	public void setForumInfos(ForumInfo forumInfo) {

		if (this.forumInfo != forumInfo || (forumInfo.getIsNeedRefresh() == 1)) {
			forumInfo.setIsNeedRefresh(0);
			this.forumInfo = forumInfo;

			account.setForumInfo(forumInfo);
			if (TextUtils.isEmpty(forumInfo.getCardBody())) {
				content.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				content.setText(forumInfo.getCardBody());

			}
			content.setText(forumInfo.getCardBody());
			// A group id above 0 shows the group name; any other id hides the group row.
			if (forumInfo.getGroup().getGroupId() > 0) {
				groupHolder.setVisibility(View.VISIBLE);
				groupName.setText(forumInfo.getGroup().getGroupName());
			} else {
				groupHolder.setVisibility(View.GONE);
			}

			if (card != null) {
				card.setForumInfo(forumInfo);
			}

			else if (simpleCard != null) {
				simpleCard.setForumInfo(forumInfo);
			}
			// If initReplyViews was never called, the reply block and its divider are hidden
			// whatever the post contains.
			if (replyViews[0] != null) {
				replyBlock
						.setVisibility((forumInfo.getReplyList().size() == 0) ? View.GONE
								: View.VISIBLE);
				line1.setVisibility((forumInfo.getReplyList().size() == 0) ? View.GONE
						: View.VISIBLE);
				// At most three replies are shown. Example: with 7 replies, limit is 3.
				int limit = 0;
				if (forumInfo.getReplyList().size() <= replyViews.length) {
					limit = forumInfo.getReplyList().size();
				} else {
					limit = replyViews.length;
				}
				// Slot i takes reply limit - i - 1, so with the bottom-up slot order the replies
				// read top to bottom in list order. Example: with 3 replies, the top slot shows
				// reply 0 and slot 0 shows reply 2.
				for (int i = 0; i < limit; i++) {
					replyViews[i].setVisibility(View.VISIBLE);
					replyViews[i].setiUniversal(universal);
					replyViews[i].setReplyInfo(forumInfo, forumInfo.getReplyList().get(
							limit - i - 1));
				}
				for (int i = limit; i < replyViews.length; i++) {
					replyViews[i].setVisibility(View.GONE);
				}
				// The more icon appears only when replies outnumber the three slots.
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

	/**
	 * Inflation must come before AnnotateUtil.initBindWidget, which fills the annotated fields
	 * that the rest of this method reads.
	 */
	private void init() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_forum_text, this);
		AnnotateUtil.initBindWidget(this);

		account.getChatButton().setOnClickListener(this);
		// Body text is limited to 8 lines except when the view is built while the post detail
		// screen is current.
		if (!app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
			content.setMaxLines(8);
		}

		setOnClickListener(this);
	}

	/**
	 * The group name opens the group info screen.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_forum_text_group_name:
			app.launchActivityWithTag(app.getCurrentActivity(),
					GroupInfoActivity.class, AppConstants.INTENT_TAG,
					new Object[] { forumInfo.getGroup() });
			break;
		// On the detail screen the chat button opens a chat with the author. Elsewhere, card type
		// 105 outside GroupForumActivity leads to the group forum if GroupApi has the group
		// cached, otherwise to the group info screen.
		case R.id.item_chat_button:
			if (app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
				app.launchActivityWithTag(app.getCurrentActivity(),
						ChatActivity.class, AppConstants.INTENT_TAG,
						new Object[] { forumInfo.getUser() });

			} else {
				if (forumInfo.getCartType() == 105
						&& !app.getCurrentActivity().activityName
						.equals("GroupForumActivity")) {
					// 群组
					if (GroupApi.getInstance(context).hasCachedGroup(
							forumInfo.getGroup())) {
						app.launchActivityWithTag(app.getCurrentActivity(),
								GroupForumActivity.class,
								AppConstants.INTENT_TAG,
								new Object[] { forumInfo.getGroup() });
					} else {
						app.launchActivityWithTag(app.getCurrentActivity(),
								GroupInfoActivity.class,
								AppConstants.INTENT_TAG,
								new Object[] { forumInfo.getGroup() });
					}
				} else {
					app.launchActivityWithTag(app.getCurrentActivity(),
							ChatActivity.class, AppConstants.INTENT_TAG,
							new Object[] { forumInfo.getUser() });
				}
			}
			break;

		// A tap on the item itself opens the post detail screen, unless that screen is already
		// current.
		default:
			if (v == this
					&& !app.getCurrentActivity().activityName.equals("FroumDetailActivity")) {
				app.launchActivityWithTag(app.getCurrentActivity(),
						FroumDetailActivity.class, AppConstants.INTENT_TAG,
						new Object[] { forumInfo });
			}

			break;
		}
	}
}
