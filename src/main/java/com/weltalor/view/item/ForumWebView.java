/*
 * Shows a shared web link post: the author row, post text, a link preview with title, summary and
 * cover, the group link, and optionally a card and up to three replies. The card and reply views
 * are not in the inflated layout. The owner adds them with addCardView or addLinkCardView and with
 * addReplies, and setForumInfos then fills whatever was added. A tap leads to the web page, the
 * group, a chat or the post's detail page, depending on the view tapped and the current activity's
 * pageName.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.post.ForumWebActivity;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;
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

public class ForumWebView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_forum_web_account)
    private WgPersonItem accountView;
    @BindView(id = R.id.item_forum_web_content)
    private EmojiconTextView contentView;
    @BindView(id = R.id.item_forum_web_operat_block)
    private FrameLayout operatBlock;
    @BindView(id = R.id.item_forum_web_line_1)
    private View line1;

    @BindView(id = R.id.item_forum_web_img)
    private ImageView coverImg;
    @BindView(id = R.id.item_forum_web_title)
    private EmojiconTextView titleView;
    @BindView(id = R.id.item_forum_web_text)
    private EmojiconTextView summaryView;

    @BindView(id = R.id.item_forum_web_group_holer)
    private LinearLayout groupHolder;
    @BindView(click = true, id = R.id.item_forum_web_group_name)
    private TextView groupNameView;

    @BindView(id = R.id.item_forum_web_reply_block)
    private LinearLayout replyBlock;
    private ForumReplyView replyOne;
    private ForumReplyView replyTwo;
    private ForumReplyView replyThree;
    private LinearLayout moreIcon;

    /**
     * Three fixed slots, filled by addReplies; a null first slot tells setForumInfos that replies
     * were never added.
     */
    private ForumReplyView[] replyViews = {null, null, null};

    @BindView(click = true, id = R.id.item_forum_web_view)
    private RelativeLayout webView;

    private Context context;
    private App app;

    private ChatPanelHelper cardView;//聊天卡片
    private ForumSimpleCardView linkCardView;//点评卡片
    private AppEventListener iUniversal;
    private ForumInfo forumInfo;


    public ForumWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ForumWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ForumWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setiUniversal(AppEventListener iUniversal) {
        this.iUniversal = iUniversal;
        // The listener reaches the chat card only if addCardView ran before this call; the reply
        // views instead receive it on each setForumInfos.
        if (cardView != null)
            cardView.setiUniversal(iUniversal);
    }

    public void addCardView() {
        cardView = new ChatPanelHelper(context);
        operatBlock.addView(cardView);
    }

    public void addLinkCardView() {
        linkCardView = new ForumSimpleCardView(context);
        operatBlock.addView(linkCardView);
    }

    public void addReplies() {
        replyOne = new ForumReplyView(context);
        replyTwo = new ForumReplyView(context);
        replyThree = new ForumReplyView(context);
        replyViews[0] = replyOne;
        replyViews[1] = replyTwo;
        replyViews[2] = replyThree;
        // Children are added in reverse, so replyOne (slot 0) sits lowest and replyThree (slot 2)
        // highest, with the more icon below all three.
        replyBlock.addView(replyThree);
        replyBlock.addView(replyTwo);
        replyBlock.addView(replyOne);

        moreIcon = new LinearLayout(context);
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(R.drawable.homepage_icon_morecomment_normal);
        moreIcon.addView(iv);
        moreIcon.setGravity(Gravity.CENTER_VERTICAL);
        // Left and top padding come from dimension resources; right and bottom padding stay 0.
        moreIcon.setPadding(this.getResources().getDimensionPixelSize(R.dimen.new_2px), this.getResources().getDimensionPixelSize(R.dimen.new_20px), 0, 0);
        replyBlock.addView(moreIcon);
    }

    public void setForumInfos(ForumInfo forumInfo) {
        // Returns without redrawing when the same instance is passed again and its refresh flag is
        // not 1. The flag is cleared just below, so later identical calls also return early.
        if (this.forumInfo == forumInfo && forumInfo.getIsNeedRefresh() != 1) {
            return;
        }
        forumInfo.setIsNeedRefresh(0);
        this.forumInfo = forumInfo;
        accountView.setForumInfo(forumInfo);
        if (TextUtils.isEmpty(forumInfo.getCardBody())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(forumInfo.getCardBody());
        }

        contentView.setText(forumInfo.getCardBody());
        //卡片
        if (cardView != null) {
            cardView.setForumInfo(forumInfo);
        } else if (linkCardView != null) {
            linkCardView.setForumInfo(forumInfo);
        }

        //圈子
        if (forumInfo.getGroup().getGroupId() > 0) {
            groupHolder.setVisibility(VISIBLE);
            groupNameView.setText(forumInfo.getGroup().getGroupName());
        } else {
            groupHolder.setVisibility(GONE);
        }

        //网页
        titleView.setText(forumInfo.getCardTitle());
        summaryView.setText(forumInfo.getSummary());
        // Falling back to the launcher icon keeps a reused view from showing the previous post's
        // cover.
        if (!TextUtils.isEmpty(forumInfo.getCoverImg()))
            app.displayImage(forumInfo.getCoverImg(), coverImg);
        else
            coverImg.setImageResource(R.drawable.ic_launcher);
        //回复
        if (replyViews[0] != null) {
            // With an empty reply list, the block and the divider above it are hidden together.
            replyBlock.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
            line1.setVisibility(forumInfo.getReplyList().size() == 0 ? GONE : VISIBLE);
            // count is the smaller of the list size and 3, and slot i gets reply count - i - 1.
            // With 5 replies, count is 3 and slots 0, 1 and 2 get replies 2, 1 and 0, so reading
            // top to bottom (slot 2 down to slot 0) shows replies 0, 1 and 2 in list order. With 2
            // replies, slots 0 and 1 get replies 1 and 0, and the next loop hides slot 2.
            int count = forumInfo.getReplyList().size() <= replyViews.length ? forumInfo.getReplyList().size() : replyViews.length;
            for (int i = 0; i < count; i++) {
                replyViews[i].setVisibility(VISIBLE);
                replyViews[i].setiUniversal(iUniversal);
                replyViews[i].setReplyInfo(forumInfo, (ReplyInfo) forumInfo.getReplyList().get(count - i - 1));
            }

            for (int i = count; i < replyViews.length; i++) {
                replyViews[i].setVisibility(GONE);
            }

            // The more icon appears only when there are more replies than slots, that is, 4 or
            // more.
            if (forumInfo.getReplyList().size() > replyViews.length) {
                moreIcon.setVisibility(VISIBLE);
            } else {
                moreIcon.setVisibility(GONE);
            }
        } else {
            replyBlock.setVisibility(GONE);
            line1.setVisibility(GONE);
        }
    }

    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_forum_web, this);
        AnnotateUtil.initBindWidget(this);
        // The account row's chat button reports to this view and is handled by the
        // item_chat_button case in onClick.
        accountView.getChatButton().setOnClickListener(this);
        // Content is capped at 8 lines except on the page named "FroumDetailActivity"; the current
        // activity is read once, when the view is built.
        if (!app.getCurrentActivity().pageName.equals("FroumDetailActivity")) {
            contentView.setMaxLines(8);
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_forum_web_view:
                openWeb(forumInfo);
                break;
            case R.id.item_forum_web_group_name:
                Object[] objects = {forumInfo.getGroup()};
                app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, objects);
                break;
            case R.id.item_chat_button:
                // On the detail page, the chat button always opens a one-to-one chat with the
                // poster. Elsewhere, a post in a group (group id above 0) leads to the group
                // instead, unless the current page is already the group forum. It opens
                // GroupForumActivity if GroupApi has the group cached and GroupInfoActivity
                // otherwise. A post without a group opens a chat with the poster.
                if (app.getCurrentActivity().pageName.equals("FroumDetailActivity")) {
                    objects = new Object[]{forumInfo.getUser()};
                    app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, objects);
                } else {
                    if (forumInfo.getGroup().getId() > 0 && !app.getCurrentActivity().pageName.equals("GroupForumActivity")) {
                        objects = new Object[]{forumInfo.getGroup()};
                        //进入圈子对话
                        if (GroupApi.getInstance(context).hasCachedGroup(forumInfo.getGroup())) {
                            //已在圈子
                            app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class, AppConstants.INTENT_TAG, objects);
                        } else {
                            //未在圈子
                            app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, objects);
                        }
                    } else {
                        objects = new Object[]{forumInfo.getUser()};
                        app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, objects);
                    }
                }
                break;
            default:
                // Tapping the item body opens the detail page for this ForumInfo; when the current
                // page is already the detail page, the tap does nothing.
                if (v == this) {
                    if (!app.getCurrentActivity().pageName.equals("FroumDetailActivity")) {
                        objects = new Object[]{forumInfo};
                        app.launchActivityWithTag(app.getCurrentActivity(), FroumDetailActivity.class, AppConstants.INTENT_TAG, objects);
                    }
                }
                break;
        }
    }

    private void openWeb(ForumInfo forumInfo) {
        Object[] objects = {forumInfo};
        // The object is passed under the key "INTENT_FORUM_H5" rather than INTENT_TAG, so
        // ForumWebActivity finds it only under that key.
        app.launchActivityWithTag(app.getCurrentActivity(), ForumWebActivity.class, "INTENT_FORUM_H5", objects);
    }
}
