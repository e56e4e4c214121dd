/*
 * Shows the activity feed of followed circles in a PageMyFavorCircle list and lets the user reply
 * to a post or to a reply through an inline input bar. Most events arrive in showMessageDelayed as
 * action strings, and each payload is read from appContext.extras under that same string; these
 * events update the list, open the post menu or pick a reply target into forum and reply.
 * sendReply and sendVoiceReply send a request for that target and set busy. onResult clears busy
 * for request type 600, builds a local reply record and broadcasts it, and handles a confirmed
 * delete for type 1107.
 */
package com.weltalor.page.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的圈子动态列表界面
 */
public class MyFavorCircleActivity extends ActivityBase implements
        DlgOkCancel.OnAcceptListener, WgActionBar.ActionBarListener, WgReplyInputBar.ReplyInputListener {

    /**
     * Inline reply input; it is hidden after a successful reply and shown again each time a reply
     * target is chosen.
     */
    WgReplyInputBar replyBar;
    /**
     * Users picked for an @ mention, filled by request 106 in onActivityResult and sent with every
     * text or voice reply; clearReplyTarget resets it to empty.
     */
    String atTarget;
    // 圈子动态列表
    PageMyFavorCircle page;
    // 弹出式菜单
    private DlgOption optionMenu;
    // 对话框
    DlgOkCancel okCancelDlg;
    private WgFlo body;
    private WgActionBar actionBar;
    private RequestManager forumApi;
    ForumInfos forum;
    /**
     * Reply being answered; null means the reply goes to the post itself, and then 0 is sent as
     * the parent reply id.
     */
    private ReplyInfos reply;
    /**
     * Voice fields are cleared whenever a new target is chosen and set only by sendVoiceReply, so
     * a text reply sent after a voice one carries no speech data into the record built in
     * onResult.
     */
    private String content, speechTime, speechUrl;
    /**
     * Set when a reply request goes out and cleared when a type 600 result arrives, so a second
     * reply cannot be sent while one is pending.
     */
    boolean busy, hasPicture = false;
    /**
     * Used as the dialog type checked in onAccept; being a final int constant lets it serve as a
     * switch case label.
     */
    final int replyRequestCode = 132;

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccept(int type, int which, Object value) {
        switch (type) {

            case replyRequestCode:
                // 确认删除回复
                ReplyInfos replyInfo = (ReplyInfos) value;
                // The confirmed value is the reply to delete and is passed with the request; for
                // type 1107, onResult casts its result to ReplyInfos to read the card id and reply
                // id.
                forumApi.deleteReply(appContext.getCurrentUser().getUserId(), "" + replyInfo.getId(), replyInfo, httpHelper);
                break;

            default:
                break;
        }

    }

    @Override
    public void showMessageDelayed(String msg) {
        super.showMessageDelayed(msg);

        // Each branch reads its payload from appContext.extras with the action string as key, and
        // a null payload is ignored.
        if (AppConstants.ACTION_REPLY_ADDED.equals(msg)) {
            // 回复成功的广播
            ReplyInfos replyInfos = (ReplyInfos) appContext.extras.get(msg);
            if (replyInfos != null) {
                page.addReply(replyInfos);

            }
        } else if (AppConstants.ACTION_FORUM_DELETED.equals(msg)) {
            // 删除帖子的广播
            ForumInfos fInfo = (ForumInfos) appContext.extras.get(msg);
            if (fInfo != null) {
                page.removeForumInfo(fInfo);

            }

        } else if (AppConstants.ACTION_FORUM_MENU.equals(msg)) {
            // 显示帖子菜单
            showForumMenu(msg);

        } else if (AppConstants.ACTION_REPLY_FORUM.equals(msg) && AppContext.launchCount != 2) {
            // 回复帖子
            if (busy) {
                ToastUtil.show(this,
                        appContext.getString(R.string.please_wait));
                return;
            }

            // This branch runs only when launchCount is not 2; a reply to the post itself starts
            // with no voice data and no parent reply.
            speechUrl = speechTime = null;

            reply = null;

            forum = (ForumInfos) appContext.extras.get(msg);

            // Without a post payload the input bar stays hidden.
            if (null == forum) return;

            // 二级回复输入框
            replyBar.setVisibility(View.VISIBLE);
            replyBar.inputEditText.requestFocus();
            // 根据userId获取好友对象
            UserBaseInfos u = appContext.getUserBaseInfosMap().get(
                    forum.getUserVo().getUserId());
            // The hint names the post author by the remark from the user map when one is set, else
            // by user name, run through the emoji parser before HTML conversion.
            Spanned s = Html.fromHtml(ToastUtil.buildHtml(
                    1,
                    EmojiParser
                            .getInstance()
                            .toHtml(u != null && !TextUtils.isEmpty(u.getRemark()) ? u
                                    .getRemark() : forum.getUserVo()
                                    .getUserName()), AppConstants.HINT_REPLY, ""));
            replyBar.inputEditText.setHint(s);
            ShowKeyboard(replyBar.inputEditText);

        } else if (AppConstants.ACTION_REPLY_TO_REPLY.equals(msg)) {
            // 回复信息点击事件
            if (busy) {
                ToastUtil.show(this,
                        appContext.getString(R.string.please_wait));
                return;
            }

            speechUrl = speechTime = null;

            reply = (ReplyInfos) appContext.extras.get(msg);
            if (reply == null) return;

            // The post is found among the loaded items by the reply's card id; if it is not
            // loaded, a toast is shown and no input bar opens.
            forum = page.getForumInfo(reply.getCardId());
            if (forum != null) {
                forum.setId(reply.getCardId());
                forum.setCreateId(forum.getCreateId());
            } else {
                ToastUtil.show(this,
                        appContext.getString(R.string.get_bbs_infos_fail));
                return;
            }


            // 二级回复输入框
            replyBar.setVisibility(View.VISIBLE);
            // 根据userId获取好友对象
            UserBaseInfos u = appContext.getUserBaseInfosMap().get(
                    reply.getUserVo().getUserId());

            // When the post is not the current user's, the hint names the author of the tapped
            // reply (remark first, else user name); otherwise it uses the post author's plain user
            // name without emoji parsing.
            if (!forum.getUserVo().getUserId().equals(user.getUserId())) {

                Spanned s = Html.fromHtml(ToastUtil.buildHtml(1,
                        EmojiParser.getInstance().toHtml(
                                u != null && !TextUtils.isEmpty(u.getRemark()) ? u
                                        .getRemark() : reply.getUserVo()
                                        .getUserName()), AppConstants.HINT_REPLY,
                        ""));
                replyBar.inputEditText.setHint(s);

            } else {
                Spanned s = Html.fromHtml(ToastUtil.buildHtml(1,
                        forum.getUserVo().getUserName(), AppConstants.HINT_REPLY,
                        ""));
                replyBar.inputEditText.setHint(s);
            }

            replyBar.inputEditText.requestFocus();
            ShowKeyboard(replyBar.inputEditText);
        } else if (AppConstants.ACTION_REPLY_DELETED.equals(msg)) {
            // 删除回复的广播
            IntentMsgInfos im = (IntentMsgInfos) appContext.extras.get(msg);
            if (im != null) {
                // The payload carries the card id, the deleted reply id and a count, as onResult
                // builds it for type 1107.
                page.removeReplies(im);

            }
        } else if (AppConstants.ACTION_REPLY_MSG_RECEIVED.equals(msg)) {
            ReplyMsgInfos replyMsgInfos = (ReplyMsgInfos) appContext.extras
                    .get(msg);
            if (replyMsgInfos != null) {
                page.addReplyFromMsg(replyMsgInfos);

            }
        } else if (AppConstants.ACTION_FORUM_UPDATED.equals(msg)) {
            // 帖子更新的广播
            ForumInfos wis = (ForumInfos) appContext.extras
                    .get(msg);
            if (wis != null) {
                page.updateForumInfo(wis);

            }
        }

    }

    @Override
    public void onResult(String requestToken, int requestType, Object result) {
        super.onResult(requestToken, requestType, result);
        // busy is released before the result is checked, so a failed reply unlocks the input just
        // as a successful one does.
        if (requestType == 600) {
            busy = false;
        }
        postSecondaryMessage();
        ResultBaseNew m = dataCache.parseResult(requestToken);
        // A null parse means no usable response, and a non-success code shows the server's
        // message; only a success code reaches the branches below.
        if (m == null) {
            ToastUtil.show(this,
                    appContext.getString(R.string.network_request_fail));
            return;
        }
        if (!m.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, m.getMsg());
            return;
        }
        if (m.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (requestType == 600) {
                // 回复成功
                final ReplyInfos replyInfo = (ReplyInfos) result;
                ToastUtil.show(this, appContext
                        .getString(R.string.replay_success));
                // The creation time comes from the device clock when the result arrives, formatted
                // as year-month-day and 24-hour time.
                DateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                int replyId = 0;
                try {
                    // 从返回结果中读取回复Id
                    replyId = new JSONObject(requestToken).getInt("id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A local reply record is built from the cached content, the target post and the
                // voice fields, so the list can show it without reloading.
                ReplyInfos replyInfos = new ReplyInfos();
                replyInfos.setId(replyId);
                replyInfos.setUser(appContext.getCurrentUser());
                replyInfos.setCreateId(forum.getCreateId());
                replyInfos.setCardId(forum.getId());
                replyInfos.setContent(content);
                replyInfos.setUser(appContext.getCurrentUser());
                replyInfos.setCreateTime(format.format(date));
                replyInfos.setSpeechTime(speechTime);
                replyInfos.setSpeechUrl(speechUrl);
                replyInfos.setCreateUserName(appContext.getCurrentUser()
                        .getUserId());
                // When a reply was answered, its author is kept so the record shows whom it
                // answers.
                if (replyInfo != null) {
                    replyInfos.setReplyUserVo(replyInfo.getUserVo());
                }
                // 回复信息广播
                sendBroadcastAction(AppConstants.ACTION_REPLY_ADDED,
                        replyInfos);
                // 清空输入框
                replyBar.inputEditText.setText("");
                // The broadcast uses ACTION_REPLY_ADDED, the action that showMessageDelayed hands
                // to page.addReply; the input is then emptied and hidden.
                replyBar.setVisibility(View.GONE);
            } else if (requestType == 1107) {
                ToastUtil.show(this, appContext
                        .getString(R.string.del_reply_success));
                // 广播更新回复列表
                ReplyInfos r = (ReplyInfos) result;
                // The delete broadcast carries the card id as passId, the reply id as passStr and
                // a count of 1.
                IntentMsgInfos intentMsgInfos = new IntentMsgInfos();
                intentMsgInfos.setPassId(r.getCardId() + "");
                intentMsgInfos.setPassStr(r.getId() + "");
                intentMsgInfos.setPassCount(1);
                sendBroadcastAction(AppConstants.ACTION_REPLY_DELETED,
                        intentMsgInfos);
                clearReplyTarget();

            }

        }

    }

    /**
     * page is created after optionMenu so its adapter can take the menu; loadColorScheme runs last
     * because it styles actionBar and body found above.
     */
    public void initViews() {
        actionBar = (WgActionBar) this
                .findViewById(R.id.action_bar_bbs_page);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("我关注的圈子动态");
        actionBar.setOnActionBarListener(this);
        body = (WgFlo) this
                .findViewById(R.id.bbs_page_body);
        body.setOnWgSizeChangedListener(new BodySizeListener(this));

        optionMenu = new DlgOption(this);
        optionMenu.setListener(new OptionMenuListener(this));

        okCancelDlg = new DlgOkCancel(this);
        okCancelDlg.setAcceptListener(this);

        page = new PageMyFavorCircle(this);
        page.adapter.setOptionDialog(optionMenu);
        page.setTheme(colorScheme);
        body.addView(page);

        replyBar = (WgReplyInputBar) this
                .findViewById(R.id.post_detail_reply);
        replyBar.setOnWgReplyInputBarListener(this);
        loadColorScheme();
    }

    @Override
    public void sendReply(String content) {
        if (busy)
            return;

        this.content = "";
        this.content = content;
        // Empty text is rejected with a toast before the keyboard closes or busy is set.
        if (TextUtils.isEmpty(this.content)) {
            ToastUtil.show(this,
                    appContext.getString(R.string.content_cannot_be_empty));
            return;
        }

        HideKeyboard(replyBar.inputEditText);

        // The id stays empty when answering the post, the user's own reply, or a reply whose
        // author id equals the post's createUserName; for example, user u1 answering u7's reply on
        // a post by u3 sends u7.
        String toBeReplyedUserId = "";
        // 如果是回复层主，则没有toBeReplyedUserId
        if (reply != null && !reply.getUserVo().getUserId().equals(user.getUserId()) && !reply.getUserVo().getUserId().equals(forum.getCreateUserName()))
            toBeReplyedUserId = reply.getUserVo().getUserId();

        busy = true;


        // The post's cart type is sent along, and the answered reply is passed as the request's
        // extra object.
        forumApi.reply(forum.getId(), this.content,
                (reply != null) ? reply.getId() : 0, toBeReplyedUserId, null,
                atTarget, forum.getCartType(), reply, httpHelper);

    }

    @Override
    public void sendVoiceReply(String url, String time) {

        if (busy) return;
        speechUrl = url;
        speechTime = time;
        String toBeReplyedUserId = "";
        // 如果是回复层主，则没有toBeReplyedUserId
        if (reply != null && !reply.getUserVo().getUserId().equals(user.getUserId()) && !reply.getUserVo().getUserId().equals(forum.getCreateUserName())) {
            this.content = AppConstants.VOICE_REPLY_CONTENT;
            toBeReplyedUserId = reply.getUserVo().getUserId();
        }

        // A voice reply always sends VOICE_REPLY_CONTENT as its text; the target rule matches
        // sendReply, and the duration is sent as a string.
        this.content = AppConstants.VOICE_REPLY_CONTENT;

        busy = true;
        forumApi.replyVoice(forum.getId(), this.content,
                (reply != null) ? reply.getId() : 0, toBeReplyedUserId, null,
                url, "" + time, atTarget, forum.getCartType(), httpHelper);

    }

    /***
     * 清除@
     */
    public void clearReplyTarget() {
        atTarget = "";
        // atTarget was just emptied, so the @ indicator is switched off.
        replyBar.setAtSelected(!TextUtils.isEmpty(atTarget));

    }

    /**
     * Callers pass the action string, which is the extras key the post was stored under, not a
     * post id.
     */
    public void showForumMenu(String forumId) {

        ForumInfos wi = (ForumInfos) appContext.extras.get(forumId);
        ShareHelper.getInstance(this, colorScheme).showMenu(
                this, page, wi);
    }


    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // page is built in onCreate through initViews, so it exists by the time this runs.
        page.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request 106 returns the chosen @ users; the indicator turns on only when the string
            // is non-empty.
            case 106:
                if (data != null) {
                    hasPicture = true;
                    atTarget = data.getStringExtra(AppConstants.EXTRA_AT_USERS);
                    replyBar.setAtSelected(TextUtils.isEmpty(atTarget) ? false
                            : true);

                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of restoring its state.
        if (savedInstanceState != null) {

            finishSafely();
            return;
        }

        logTag = "MyFavorCircleActivity";

        setContentView(R.layout.activity_bbs_page);
        initViews();

        forumApi = RequestManager.getInstance(this);
    }

    @Override
    public void onHideInput() {
        HideKeyboard(replyBar.inputEditText);
    }

    @Override
    public void onCloseInput() {
        // The scroll is posted with a 300 ms delay, while the keyboard is hidden right away.
        handler.postDelayed(new ScrollRunnable(this), 300);
        HideKeyboard(replyBar.inputEditText);

    }

}
