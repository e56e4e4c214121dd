/*
 * Hosts a three-tab forum page for page types 0, 1 and 2, saving the chosen type in preferences
 * and passing it to a PageSchool list placed in the body container. App events arrive through
 * onEvent, and each payload is read from appContext.dataMap under the event's own name. Those
 * events add, update or remove posts and replies, and incoming posts are filtered by cart type for
 * the current page. A shared reply input bar is opened by comment and reply events, sent through
 * ReplyInputListener via the forum service, and closed again in onResult for load type 600. The
 * replySending flag, cleared by a delayed message 989 or on success, blocks overlapping sends.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.dao.ForumDao;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.popup.DlgShowRole;
import com.weltalor.view.widget.WgReplyInputBar;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression permits the constructor that takes a Context; that context is used for
 * preferences, inflation, dialogs and the list view.
 */
@SuppressLint("ValidFragment")
public class WkSchoolPageFragment extends BaseFragment implements View.OnClickListener, ForumDao.Callback {
    private String TAG = "WkSchoolPageFragment";

    /**
     * Points to the same view as mainNavigationBar after setNavigationBar, unless setEmptyView
     * replaces it later; onResult makes it visible after a successful reply.
     */
    private View emptyView;
    private View rootView;
    /**
     * Created in initViews, so it is null until onCreateView has run.
     */
    public PageSchool pageSchool;

    private RelativeLayout navigationBar;
    private FrameLayout bodyContainer;

    /**
     * The three top tabs, mapped to pageType 0, 1 and 2 in initViews and onClick.
     */
    private FrameLayout schoolTab;
    private FrameLayout secretTab;
    private FrameLayout friendsTab;
    private TextView schoolText;
    private TextView secretText;
    private TextView friendsText;

    /**
     * Created lazily on first use and reused after that.
     */
    private DlgShowRole roleDialog;
    private View mainNavigationBar;


    /**
     * Created in onCreateView and handed to the list adapter, with OptionListener receiving its
     * choices.
     */
    private DlgOption optionDialog;
    DlgOkCancel okCancelDialog;


    /**
     * 回复功能-----------begin
     */
    private WgReplyInputBar replyInputBar;
    /**
     * Obtained in onCreateView, which registers this fragment as its callback, so onReplyMsg
     * receives its reply messages.
     */
    private ForumDao dataManager;
    /**
     * Set to true when the at-friend action starts, and back to false when request 106 returns.
     */
    public boolean needsRefresh;
    /**
     * Post currently being replied to; set by the comment and reply input events and read by both
     * send methods and by onResult 600.
     */
    private ForumInfos forum;
    /**
     * True from the moment a send starts until onResult 600 succeeds or message 989 arrives three
     * seconds later.
     */
    public boolean replySending;
    /**
     * Reply being answered; null means the reply goes to the post itself.
     */
    private ReplyInfos replyTarget;
    public ReplyInputListener replyInputListener = new ReplyInputListener();
    public boolean hasAttachment = false;
    /**
     * The speech fields and replyText keep what was sent, so onResult can build the local copy of
     * the new reply from them.
     */
    private String speechUrl;
    private String speechTime;
    private String replyText;
    /**
     * An empty string means no attachment; the send button's enabled state follows whether this is
     * empty.
     */
    public String attachmentPath;
    private final int replyRequestCode = 0x84;
    /**
     * Obtained in onCreateView; performs sendReply and sendSpeechReply.
     */
    com.weltalor.dataaccess.ForumService replyManager;
    /**
     * 回复功能-----------end
     */


    /**
     * 页面类型
     * 0,学校校园
     * 1,悄悄话
     * 2,好友动态
     */
    private int pageType = 0;

    Context context;
    private AppPreferences prefs;

    /**
     * Reads the saved page type, defaulting to 0, before any view exists, so initViews can select
     * the matching tab.
     */
    public WkSchoolPageFragment(Context context) {
        super();
        this.context = context;
        prefs = AppPreferences.getInstance(context);
        pageType = prefs.getInt(AppConstants.KEY_PAGE_TYPE, 0);
    }

    /**
     * Needs rootView to be inflated first. The page view gets the saved type and colorScheme
     * before it is added to the body. A stored type outside 0 to 2 leaves every tab in its
     * unselected style.
     */
    private void initViews() {
        navigationBar = (RelativeLayout) rootView.findViewById(R.id.fm_wk_school_navigation_bar);
        navigationBar.setOnClickListener(this);
        bodyContainer = (FrameLayout) rootView.findViewById(R.id.fm_wk_school_body);
        pageSchool = new PageSchool(context);
        pageSchool.setForumType(pageType);
        pageSchool.setTheme(colorScheme);
        bodyContainer.addView(pageSchool);
        schoolTab = (FrameLayout) rootView.findViewById(R.id.fm_wk_school_school);
        secretTab = (FrameLayout) rootView.findViewById(R.id.fm_wk_school_secret);
        friendsTab = (FrameLayout) rootView.findViewById(R.id.fm_wk_school_friends);
        schoolText = (TextView) rootView.findViewById(R.id.tx_school);
        secretText = (TextView) rootView.findViewById(R.id.tx_secret);
        friendsText = (TextView) rootView.findViewById(R.id.tx_friends);
        schoolTab.setOnClickListener(this);
        secretTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
        // For example, a saved value of 1 highlights secretTab, and the list shows only cart type
        // 5 posts.
        switch (pageType) {
            case 0:
                selectTab(schoolTab);
                break;
            case 1:
                selectTab(secretTab);
                break;
            case 2:
                selectTab(friendsTab);
                break;
            default:
                break;
        }
        setTabIndexes(tabIndexes);
    }

    /**
     * Resets all three tabs to white text, edge backgrounds and equal padding, then gives the
     * chosen tab a transparent background and blue text. Padding is set after the backgrounds
     * because setting a background drawable can change a view's padding.
     */
    private void selectTab(View view) {
        schoolText.setTextColor(this.getResources().getColor(R.color.white));
        secretText.setTextColor(this.getResources().getColor(R.color.white));
        friendsText.setTextColor(this.getResources().getColor(R.color.white));
        int padding = (int) this.getResources().getDimension(R.dimen.top_tab_padding);
        schoolTab.setBackgroundResource(R.drawable.bg_top_tab_left);
        secretTab.setBackgroundResource(R.drawable.bg_top_tab_center);
        friendsTab.setBackgroundResource(R.drawable.bg_top_tab_right);
        schoolTab.setPadding(padding, padding, padding, padding);
        secretTab.setPadding(padding, padding, padding, padding);
        friendsTab.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(this.getResources().getColor(R.color.transparent));//当前状态选择背景颜色
        if (view == schoolTab) {
            schoolText.setTextColor(this.getResources().getColor(R.color.new_bg_blue));
        } else if (view == secretTab) {
            secretText.setTextColor(this.getResources().getColor(R.color.new_bg_blue));
        } else if (view == friendsTab) {
            friendsText.setTextColor(this.getResources().getColor(R.color.new_bg_blue));
        }
    }


    /**
     * Works only on page type 1 once a view exists. If the parser's prompt flag is set, the flag
     * is cleared and the role dialog is shown, so the first call shows the dialog and later calls
     * open role selection instead.
     */
    public void showRoleDialog() {
        if (pageType == 1 && rootView != null) {
            if (com.weltalor.dataaccess.ResultParser.showRolePrompt) {
                com.weltalor.dataaccess.ResultParser.showRolePrompt = false;
                if (roleDialog == null)
                    roleDialog = new DlgShowRole(context);
                roleDialog.showAt(rootView);
            } else {
                com.weltalor.dataaccess.RoleManager.getInstance(getActivity()).showRoleSelect();
            }
        }
    }

    /**
     * Message 989 is the delayed timeout both send methods schedule; it re-enables sending 3000 ms
     * later, even when no result has arrived.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 989:
                replySending = false;
                break;

        }
    }

    /**
     * ForumDao callback that re-posts a non-null message as EVENT_REPLY_MSG, so the onEvent branch
     * for that event adds it to the list.
     */
    @Override
    public void onReplyMsg(ReplyMsgInfos replyMsg) {
        if (replyMsg != null) {
            replyMsg.getReplyBbsBodyInfos().getReply_user_id();
            appContext.postEvent(AppConstants.EVENT_REPLY_MSG, replyMsg);
        }
    }

    /**
     * Must be called before comment or reply input events arrive, because those branches use
     * replyInputBar without a null check.
     */
    public void setReplyInputBar(WgReplyInputBar bar) {
        this.replyInputBar = bar;
        bar.setOnWgReplyInputBarListener(replyInputListener);
    }


    /**
     * Dispatches on the event name; each branch reads its payload from appContext.dataMap under
     * that same name.
     */
    @Override
    public void onEvent(String event) {
        super.onEvent(event);
        if (AppConstants.EVENT_FORUM_LIST.equals(event)) {
            ForumInfos bbs = (ForumInfos) appContext.dataMap.get(event);
            if (bbs != null) {
                // Page 0 accepts cart types 0 and 1, page 1 only type 5, and page 2 only type 1.
                // For example, a type 1 post appears on pages 0 and 2 but not on page 1.
                if (pageType == 0) {
                    if (bbs.getCartType() == 0 || bbs.getCartType() == 1) {
                        pageSchool.addForum(bbs);
                    }
                } else if (pageType == 1) {
                    if (bbs.getCartType() == 5) {
                        pageSchool.addForum(bbs);
                    }
                } else if (pageType == 2) {
                    if (bbs.getCartType() == 1) {
                        pageSchool.addForum(bbs);
                    }
                }
            }
        } else if (AppConstants.EVENT_OPEN_FORUM_DETAIL.equals(event)) {
            openForumDetail(event);
        } else if (AppConstants.EVENT_COMMENT_INPUT.equals(event)) {
            // Reply input opens only while the main screen is in front (launchCount 2). Otherwise
            // the event is ignored silently.
            if (AppContext.launchCount != 2)
                return;
            if (replySending) {
                ToastUtil.show(getActivity(),
                        appContext.getString(R.string.please_wait));
            } else {
                // Clears the speech fields and replyTarget, so a new comment on the post does not
                // carry over an earlier voice reply or reply target.
                speechTime = null;
                speechUrl = null;
                forum = (ForumInfos) appContext.dataMap.get(event);
                replyTarget = null;
                if (forum != null) {
                    replyInputBar.setVisibility(View.VISIBLE);
                    hideMainNavigationBar();
                    replyInputBar.setInputMode(2);
                    Spanned spanned = null;
                    // Cart type 5 hides the @ button and uses the second entry of the nick image
                    // array, which must hold at least four entries; if the array is shorter,
                    // spanned stays null and the hint is set to null.
                    if (forum.getCartType() == 5) {
                        if (forum.getNickImg() != null
                                && forum.getNickImg().length >= 4) {
                            replyInputBar.setBtnAtVisible(false);
                            String nickName = forum.getNickImg()[1];
                            nickName = com.weltalor.view.emoji.EmojiParser.getInstance().parse(nickName);
                            spanned = Html.fromHtml(ToastUtil
                                    .buildUserLabel(1, nickName,
                                            AppConstants.HINT_COLOR, ""));
                        }
                    } else {
                        replyInputBar.setBtnAtVisible(true);
                        // A non-empty remark stored in the user map for the author takes the place
                        // of the author's user name in the hint.
                        String userId = forum.getUserVo().getUserId();
                        UserBaseInfos baseInfos = (UserBaseInfos) appContext.getUserMap().get(userId);
                        String name = forum.getUserVo().getUserName();
                        if (baseInfos != null && !TextUtils.isEmpty(baseInfos.getRemark())) {
                            name = baseInfos.getRemark();
                        }
                        name = com.weltalor.view.emoji.EmojiParser.getInstance().parse(name);
                        spanned = Html.fromHtml(ToastUtil.buildUserLabel(1,
                                name, AppConstants.HINT_COLOR, ""));
                    }
                    replyInputBar.inputEditText.setHint(spanned);
                    replyInputBar.inputEditText.requestFocus();
                    showKeyboard(replyInputBar.inputEditText);
                    // Resets the attachment path, which leaves the send button disabled until new
                    // input arrives.
                    clearReplyInput();
                }
            }
        } else if (AppConstants.EVENT_REPLY_INPUT.equals(event)) {
            if (AppContext.launchCount != 2)
                return;
            if (replySending) {
                ToastUtil.show(getActivity(),
                        appContext.getString(R.string.please_wait));
            } else {
                speechTime = null;
                speechUrl = null;
                // The post is looked up in the list by the reply's card id; if it is not there, a
                // toast is shown and nothing opens.
                replyTarget = (ReplyInfos) appContext.dataMap.get(event);
                if (replyTarget != null) {
                    forum = pageSchool.findForumById(replyTarget.getCardId());
                    if (forum != null) {
                        replyInputBar.setVisibility(View.VISIBLE);
                        hideMainNavigationBar();
                        replyInputBar.setInputMode(2);
                        Spanned spanned = null;
                        // When the reply is the current user's own, the hint is cleared and
                        // replyTarget is dropped, so the send goes to the post itself.
                        if (replyTarget.getUserVo().getUserId().equals(appContext.getCurrentUser().getUserId())) {
                            replyInputBar.inputEditText.setHint("");
                            replyTarget = null;
                        } else {
                            // Copies the reply's card id and create id onto the post, and
                            // sendReply and onResult 600 use them from there.
                            forum.setId(replyTarget.getCardId());
                            forum.setCreateId(replyTarget.getCreateId());
                            if (forum.getCartType() == 5) {
                                replyInputBar.setBtnAtVisible(false);
                                if (replyTarget.getNickImg() != null
                                        && replyTarget.getNickImg().length >= 4) {
                                    String nickName = replyTarget.getNickImg()[1];
                                    spanned = Html
                                            .fromHtml(ToastUtil
                                                    .buildUserLabel(
                                                            1,
                                                            nickName,
                                                            AppConstants.HINT_COLOR,
                                                            ""));
                                }
                            } else {
                                replyInputBar.setBtnAtVisible(true);
                                String nickName = replyTarget.getUserVo().getUserName();
                                spanned = Html.fromHtml(ToastUtil
                                        .buildUserLabel(1, nickName,
                                                AppConstants.HINT_COLOR, ""));
                            }
                            // A cart type 5 reply whose nick image array is shorter than four
                            // entries leaves spanned null, so the hint already in the bar stays.
                            if (spanned != null)
                                replyInputBar.inputEditText.setHint(spanned);
                        }
                        replyInputBar.inputEditText.requestFocus();
                        showKeyboard(replyInputBar.inputEditText);
                    } else {
                        ToastUtil.show(getActivity(), appContext
                                .getString(R.string.get_bbs_infos_fail));
                        return;
                    }
                }
            }
        } else if (AppConstants.EVENT_FORUM_UPDATED.equals(event)) {
            ForumInfos info = (ForumInfos) appContext.dataMap.get(event);
            if (info != null)
                pageSchool.updateForumInfo(info);
        } else if (AppConstants.EVENT_REPLY_ADDED.equals(event)) {
            ReplyInfos reply = (ReplyInfos) appContext.dataMap.get(event);
            if (reply != null && pageSchool != null) {
                pageSchool.addReply(reply);
            }
        } else if (AppConstants.EVENT_SHOW_ROLE.equals(event)) {
            // Shown only while the main screen is in front, visible and on page type 1. The prompt
            // flag is cleared so showRoleDialog later goes to role selection.
            if (AppContext.launchCount == 2 && isVisible() && pageType == 1) {
                com.weltalor.dataaccess.ResultParser.showRolePrompt = false;
                if (roleDialog == null)
                    roleDialog = new DlgShowRole(getActivity());
                roleDialog.showAt(bodyContainer);
            }
        } else if (AppConstants.EVENT_FORUM_REMOVED.equals(event)) {
            ForumInfos bbs = (ForumInfos) appContext.dataMap.get(event);
            if (bbs != null) {
                pageSchool.removeForum(bbs);
            }
        } else if (AppConstants.EVENT_REPLY_MSG.equals(event)) {
            // Reply messages re-posted by onReplyMsg end up here.
            ReplyMsgInfos msgInfos = (ReplyMsgInfos) appContext.dataMap.get(event);
            if (msgInfos != null) {
                pageSchool.addReplyFromMsg(msgInfos);
            }
        } else if (AppConstants.EVENT_INTENT_MSG.equals(event)) {
            // Posted by onResult 1107 after a reply is deleted; removeReplies takes the card id
            // and reply id packed into it.
            IntentMsgInfos msgInfos = (IntentMsgInfos) appContext.dataMap.get(event);
            if (msgInfos != null) {
                pageSchool.removeReplies(msgInfos);
            }
        } else if (AppConstants.EVENT_OPEN_CIRCLE.equals(event)) {
            // Stores the post's community id, as a string, and its name in appContext before
            // opening the circle activity.
            ForumInfos forum = (ForumInfos) appContext.dataMap.get(event);
            appContext.setCommunity(forum.getCommunityId() + "", forum.getCommunityName());
            openActivity(ForumSchoolCircleActivity.class);
        }
    }

    /**
     * A null parse shows a network failure toast. Success is judged by comparing the result code
     * with a string resource, and any other code shows the server's message.
     */
    @Override
    public void onResult(String url, int loadType, Object obj) {
        super.onResult(url, loadType, obj);
        ResultBaseNew result = resultParser.parse(url);
        if (result == null) {
            ToastUtil.show(context,
                    appContext.getString(R.string.network_request_fail));
            return;
        }
        if (result.getCode().equals(
                appContext
                        .getString(R.string.network_request_success_code))) {
            switch (loadType) {
                // Reply sent: a local ReplyInfos is built from the fields saved at send time, with
                // only the id taken from parsed JSON. The id stays 0 if that JSON cannot be read.
                case 600:
                    ToastUtil.show(activity, appContext.getString(R.string.replay_success));
                    Date date = new Date();
                    int reply_id = 0;
                    try {
                        JSONObject object = new JSONObject(url);
                        reply_id = object.getInt("id");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    ReplyInfos replyTemp = new ReplyInfos();
                    replyTemp.setId(reply_id);
                    replyTemp.setUser(appContext.getCurrentUser());
                    replyTemp.setCreateId(forum.getCreateId());
                    replyTemp.setCardId(forum.getId());
                    String reply = replyText;
                    replyTemp.setContent(reply);
                    replyTemp.setUser(appContext.getCurrentUser());
                    replyTemp.setCreateUserName(appContext.getCurrentUser().getUserId());
                    replyTemp.setCreateTime(DateUtil.getCurrentDataStr());
                    replyTemp.setSpeechTime(speechTime);
                    replyTemp.setSpeechUrl(speechUrl);
                    if (appContext.getUserInfo() != null) {
                        replyTemp.setNickImg(appContext.getUserInfo().getNickNameImg());
                    }
                    // Records who was answered; the target's nick image is copied only when it has
                    // at least four entries.
                    if (replyTarget != null) {
                        replyTemp.setReplyUserVo(replyTarget.getUserVo());
                        if (replyTarget.getNickImg() != null
                                && replyTarget.getNickImg().length >= 4) {
                            replyTemp.setReplyNickImg(replyTarget.getNickImg());
                        }
                    }
                    // Handled by this fragment's EVENT_REPLY_ADDED branch, which adds the reply to
                    // the list.
                    appContext.postEvent(AppConstants.EVENT_REPLY_ADDED, replyTemp);
                    replyInputBar.inputEditText.setText("");
                    replyInputBar.setVisibility(View.GONE);
                    replyInputBar.sendButton.setVisibility(View.GONE);
                    clearReplyInput();

                    // Clears the flag at once on success and drops the pending delayed 989 message,
                    // so it cannot clear the flag during a later send.
                    handler.removeMessages(989);
                    replySending = false;
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                // Reply deleted: obj is the removed ReplyInfos. For example, card 12 and reply 34
                // give passId "12", passStr "34" and a count of 1, posted for the EVENT_INTENT_MSG
                // branch.
                case 1107:
                    ToastUtil.show(context, appContext.getString(R.string.del_reply_success));
                    ReplyInfos replyInfos = (ReplyInfos) obj;
                    IntentMsgInfos intentMsgInfos = new IntentMsgInfos();
                    intentMsgInfos.setPassId(replyInfos.getCardId() + "");
                    intentMsgInfos.setPassStr(replyInfos.getId() + "");
                    intentMsgInfos.setPassCount(1);
                    appContext.postEvent(AppConstants.EVENT_INTENT_MSG, intentMsgInfos);
                    break;
            }
        } else {
            ToastUtil.show(context, result.getMsg());
        }
    }

    /**
     * 校园页面Tab
     */
    int[] tabIndexes = AppConstants.DEFAULT_TAB_INDEXES;

    /**
     * 设置校园页面Tab索引
     */
    public void setTabIndexes(int[] indexes) {
        tabIndexes = indexes;
        if (navigationBar != null) {
        }
    }


    @Override
    public void refresh() {
        // Starts the list's pull-to-refresh from its header; pageSchool must already exist.
        pageSchool.onHeaderRefresh(pageSchool.refreshView);
    }

    @Override
    public void onUpdate(Object obj) {

    }

    /**
     * Reads the post from dataMap under the event name and passes it to ShareHelper, built with
     * the default tab indexes, which opens it from the activity and the list.
     */
    public void openForumDetail(String event) {
        ForumInfos bbs = (ForumInfos) appContext.dataMap
                .get(event);
        ShareHelper.create(context, AppConstants.DEFAULT_TAB_INDEXES).open(activity, pageSchool, bbs);
    }

    /**
     * The path has just been cleared, so this call always disables the send button.
     */
    public void clearReplyInput() {
        attachmentPath = "";
        replyInputBar.setSendEnabled(!TextUtils.isEmpty(attachmentPath));
    }

    /**
     * 主界面底部导航栏：回复输入栏打开时隐藏，回复成功（onResult 里的 emptyView）、主界面关闭回复栏或回到前台时再显示。
     */
    public void setNavigationBar(View bar) {
        // Because both fields share one view, the emptyView call in onResult restores the
        // navigation bar; a later setEmptyView makes onResult show that other view instead.
        mainNavigationBar = emptyView = bar;
    }

    final void hideMainNavigationBar() {
        if (mainNavigationBar != null) {
            mainNavigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * 主界面的配色，传给帖子列表
     */
    public void setColorScheme(int[] colors) {
        // Stores the scheme so that initViews applies it if the page view does not exist yet;
        // otherwise it is applied at once.
        colorScheme = colors;
        if (pageSchool != null) {
            pageSchool.setTheme(colors);
        }
    }

    /**
     * 关闭回复栏并恢复主界面底部导航栏。
     */
    final void closeReplyInput() {
        // Hides the bar first, then restores the navigation bar, and finally clears the reply
        // state through onReplyClosed.
        if (replyInputBar != null) {
            replyInputBar.setVisibility(View.GONE);
        }
        if (mainNavigationBar != null) {
            mainNavigationBar.setVisibility(View.VISIBLE);
        }
        onReplyClosed();
    }

    /**
     * 主界面关闭了回复栏：收起键盘，清空回复对象和输入状态。
     */
    public void onReplyClosed() {
        // Dropping the target makes the next send go to the post itself.
        replyTarget = null;
        if (replyInputBar != null) {
            hideKeyboard(replyInputBar.inputEditText);
            clearReplyInput();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    /**
     * Reads and writes the fragment's reply fields directly; its private constructor leaves
     * creation to the fragment's own field.
     */
    class ReplyInputListener implements
            WgReplyInputBar.ReplyInputListener {
        private ReplyInputListener() {
        }

        final WkSchoolPageFragment getPage() {
            return WkSchoolPageFragment.this;
        }

        @Override
        public void onSendText(String text) {
            // Sends only when no send is pending and the text is not empty; otherwise a toast
            // tells the user what to do.
            if (!replySending) {
                replyText = replyInputBar.inputEditText.getText().toString();
                if (TextUtils.isEmpty(replyText)) {
                    ToastUtil.show(getActivity(),
                            appContext.getString(R.string.please_input_reply_content));
                } else {
                    hideKeyboard(replyInputBar.inputEditText);
                    String targetUserId = "";
                    String targalNick = "";
                    // A target user is sent only when the reply belongs to someone else; for cart
                    // type 5 the first nick image entry goes as the nick, and only when at least
                    // four entries exist.
                    if (replyTarget != null
                            && !replyTarget.getUserVo().getUserId()
                            .equals(appContext.getCurrentUser().getUserId())) {
                        targetUserId = replyTarget.getUserVo().getUserId();
                        if (forum.getCartType() == 5
                                && replyTarget.getNickImg() != null
                                && replyTarget.getNickImg().length >= 4) {
                            targalNick = replyTarget.getNickImg()[0];
                        }
                    }
                    // With no post selected nothing is sent, and the flag stays unchanged.
                    if (forum != null) {
                        // The flag is set and the 989 timeout scheduled before the request, so the
                        // flag clears after three seconds even if no successful result arrives.
                        replySending = true;
                        handler.sendEmptyMessageDelayed(
                                989, 3000L);
                        // A reply id of 0 means the reply goes to the post itself.
                        replyManager.sendReply(forum.getId(),
                                replyText, replyTarget != null ? replyTarget
                                        .getId() : 0, targetUserId, targalNick,
                                attachmentPath, forum.getCartType(),
                                replyTarget, callback);
                    }
                }
            } else {
                ToastUtil.show(getActivity(),
                        appContext.getString(R.string.please_wait));
            }
        }

        @Override
        public void onSendRecord(String url, String speechTime) {
            if (!replySending) {
                speechUrl = url;
                WkSchoolPageFragment.this.speechTime = speechTime;
                String targetUserId = "";
                String targalNick = "";
                if (replyTarget != null
                        && !replyTarget.getUserVo().getUserId()
                        .equals(appContext.getCurrentUser().getUserId())) {
                    if (!replyTarget.getUserVo().getUserId()
                            .equals(forum.getCreateUserName())) {
                        targetUserId = replyTarget.getUserVo().getUserId();
                        if (forum.getCartType() == 5
                                && replyTarget.getNickImg() != null
                                && replyTarget.getNickImg().length >= 4) {
                            targalNick = replyTarget.getNickImg()[0];
                        }
                    }
                }
                replyText = AppConstants.DEFAULT_REPLY_CONTENT;

                if (forum != null) {
                    replySending = true;
                    handler.sendEmptyMessageDelayed(
                            989, 3000L);
                    replyManager.sendSpeechReply(forum.getId(), replyText,
                            replyTarget != null ? replyTarget.getId() : 0,
                            targetUserId, targalNick, speechUrl, speechTime + "",
                            attachmentPath, forum.getCartType(),
                            callback);
                }
            } else {
                ToastUtil.show(getActivity(),
                        appContext.getString(R.string.please_wait));
            }
        }

        @Override
        public void onExpressionClick() {
            hideKeyboard(replyInputBar.inputEditText);
        }

        @Override
        public void onAtFriendClick() {
            // Schedules FocusRunnable 300 ms later and hides the keyboard. needsRefresh stays true
            // until request 106 returns.
            handler.postDelayed(new FocusRunnable(this), 300L);
            hideKeyboard(replyInputBar.inputEditText);
            needsRefresh = true;
        }
    }

    /**
     * Request 106 resets needsRefresh even without data. With data it stores the attachment path,
     * enables send only for a non-empty path, and shows the bar again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 106:
                needsRefresh = false;
                if (data != null) {
                    hasAttachment = true;
                    attachmentPath = data
                            .getStringExtra(AppConstants.EXTRA_ATTACHMENT_PATH);
                    replyInputBar.setSendEnabled(!TextUtils
                            .isEmpty(attachmentPath));
                    replyInputBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Each tab saves its type, so the next construction restores it, then updates the list filter
     * and the highlight. The secret tab also runs showRoleDialog, and the navigation bar's clicks
     * match no branch.
     */
    @Override
    public void onClick(View v) {
        if (v == schoolTab) {
            pageType = 0;
            prefs.putInt(AppConstants.KEY_PAGE_TYPE, pageType);
            pageSchool.setForumType(pageType);
            selectTab(v);
        } else if (v == secretTab) {
            pageType = 1;
            prefs.putInt(AppConstants.KEY_PAGE_TYPE, pageType);
            pageSchool.setForumType(pageType);
            selectTab(v);
            showRoleDialog();
        } else if (v == friendsTab) {
            pageType = 2;
            prefs.putInt(AppConstants.KEY_PAGE_TYPE, pageType);
            pageSchool.setForumType(pageType);
            selectTab(v);
        }


    }


    /**
     * Inflates without a parent and gets the service before initViews, which needs rootView. The
     * option dialog must exist before it is passed to the list adapter created in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fm_wk_main_school, null);
        replyManager = com.weltalor.dataaccess.ForumService
                .getInstance(activity);
        initViews();
        dataManager = ForumDao.getInstance(context);
        dataManager.setCallback(this);
        optionDialog = new DlgOption(context);
        pageSchool.adapter.setDlgOption(optionDialog);
        optionDialog.setListener(new OptionListener(this));
        okCancelDialog = new DlgOkCancel(context);
        okCancelDialog.setAcceptListener(new OkCancelListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
