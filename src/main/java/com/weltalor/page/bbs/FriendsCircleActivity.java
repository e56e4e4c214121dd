/*
 * Shows the friends-circle post feed, held in a PageSchool, with a reply bar that sends text,
 * image or speech replies either to a post or to a reply under it. Broadcast messages read their
 * payload from appContext.extras. The comment and reply input messages pick the target by setting
 * forumInfo and replyInfo, and the other messages add, remove or update items in the page.
 * onSendReply and onSendSpeechReply send through RequestManager and set requesting, which blocks
 * further sends and target changes until onResult sees code 600. A successful reply is rebuilt
 * locally and broadcast, and this activity then adds it to the page. Deleting a reply goes from
 * the ok/cancel dialog to deleteReply, and the code 1107 result broadcasts the removal.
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
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.PageSchool;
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

public class FriendsCircleActivity extends ActivityBase implements DlgOkCancel.OnAcceptListener , WgActionBar.ActionBarListener, WgReplyInputBar.ReplyInputListener {
    private WgFlo body;//主界面body
    private WgActionBar				actionBar ;
    private PageSchool	schoolPage;
    WgReplyInputBar replyInputBar;
    private DlgOption	optionDlg;
    DlgOkCancel okCancelDlg;
    private RequestManager requestManager;
    /**
     * speechUrl and speechTime are set by a speech send, cleared whenever a new reply target is
     * chosen, and copied onto the locally built reply.
     */
    private String speechUrl;
    private String speechTime;
    /**
     * The text of the last sent reply, reused as the content of the locally built ReplyInfos on
     * success.
     */
    private String replyContent;
    private ReplyInfos replyInfo; //回复信息
    /**
     * True from a send until onResult receives code 600. While set, sends return at once and
     * choosing a new target only shows a "please wait" toast.
     */
    boolean				requesting;
    /**
     * The post being replied to. Both send methods read it, so an input event has to set it first.
     */
    private ForumInfos forumInfo;
    String imageUrl;
    boolean resultPending = false;

    /**
     * Request code that onAccept matches for the delete-reply confirmation.
     */
    final int replyRequestCode  = 132;

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                finish();
                break;
        }
    }
    @Override
    public void onAccept(int reqCode, int which, Object result) {
        switch (reqCode) {
            case replyRequestCode:
                ReplyInfos info = (ReplyInfos) result;
                // The dialog's result object is the reply to delete. Its numeric id is sent as a
                // string, and the outcome comes back to onResult as code 1107.
                requestManager.deleteReply(appContext.getCurrentUser().getUserId(), info.getId() + "", info, httpHelper);
                break;
        }
    }
    @Override
    public void showMessageDelayed(String msgId) {
        super.showMessageDelayed(msgId);
        if(AppConstants.MSG_REPLY_UPDATED.equals(msgId)){//更新回复
            ReplyInfos info = (ReplyInfos) appContext.extras.get(msgId);
            if(info != null) {
                schoolPage.addReply(info);
            }
        }else if(AppConstants.ACTION_FORUM_DELETED.equals(msgId)) {//移出有关帖子
            ForumInfos info = (ForumInfos) appContext.extras.get(msgId);
            if(info != null) {
                schoolPage.removeForum(info);
            }
        }else if(AppConstants.ACTION_SHARE_POST.equals(msgId)) {//显示对帖子的操作
            showForumOptions(msgId);
        }else if(AppConstants.EVENT_COMMENT_INPUT.equals(msgId) && appContext.launchCount != 2) {//回复冒泡
            if(requesting) {
                ToastUtil.show(this, appContext.getString(R.string.please_wait));
            }else {
                // Clearing replyInfo makes the next send target the post, with parent reply id 0.
                speechUrl 		= null;
                speechTime 		= null;;
                replyInfo 	= null;
                forumInfo 	= (ForumInfos) appContext.extras.get(msgId);
                if(forumInfo != null) {
                    replyInputBar.setVisibility(View.VISIBLE);
                    replyInputBar.inputEditText.requestFocus();
                    UserBaseInfos userBaseInfos = appContext.getUserBaseInfosMap().get(forumInfo.getUserVo().getUserId());
                    // The hint prefers the author's remark from the user map, if it is set, and
                    // otherwise shows the post author's user name, run through the emoji parser
                    // and colored as hint HTML.
                    String name = userBaseInfos!=null && !TextUtils.isEmpty(userBaseInfos.getRemark())?userBaseInfos.getRemark():forumInfo.getUserVo().getUserName();
                    Spanned hint = Html.fromHtml(ToastUtil.toColoredHtml(1, EmojiParser.getInstance().parse(name), AppConstants.HINT_COLOR, ""));
                    replyInputBar.inputEditText.setHint(hint);
                    ShowKeyboard(replyInputBar.inputEditText);
                }

            }
        }else if(AppConstants.EVENT_REPLY_INPUT.equals(msgId)) {//回复楼
            if(requesting) {
                ToastUtil.show(this, appContext.getString(R.string.please_wait));
            }else {
                speechUrl 		= null;
                speechTime 		= null;
                // Replies to a reply: the post is looked up on the page by the reply's card id,
                // and a toast is shown if the post isn't loaded there.
                replyInfo 	= (ReplyInfos) appContext.extras.get(msgId);
                if(replyInfo != null) {
                    forumInfo = schoolPage.findForumById(replyInfo.getCardId());
                    if (forumInfo != null) {
                        forumInfo.setId(replyInfo.getCardId());
                        forumInfo.setCreateId(forumInfo.getCreateId());
                        replyInputBar.setVisibility(View.VISIBLE);
                        UserBaseInfos userBaseInfos = appContext.getUserBaseInfosMap().get(replyInfo.getUserVo().getUserId());
                        String name ;
                        // If someone else wrote the post, the hint names the replier, preferring a
                        // remark. If the current user wrote it, the hint shows the post author's
                        // name without emoji parsing.
                        if(!forumInfo.getUserVo().getUserId().equals(user.getUserId()) ){
                            name = userBaseInfos!=null && !TextUtils.isEmpty(userBaseInfos.getRemark())?userBaseInfos.getRemark():replyInfo.getUserVo().getUserName();
                            Spanned hint = Html.fromHtml(ToastUtil.toColoredHtml(1, EmojiParser.getInstance().parse(name), AppConstants.HINT_COLOR, ""));
                            replyInputBar.inputEditText.setHint(hint);
                        }else{
                            name = forumInfo.getUserVo().getUserName();
                            Spanned hint = Html.fromHtml(ToastUtil.toColoredHtml(1, name, AppConstants.HINT_COLOR, ""));
                            replyInputBar.inputEditText.setHint(hint);
                        }
                        replyInputBar.inputEditText.requestFocus();
                        ShowKeyboard(replyInputBar.inputEditText);
                    }else {
                        ToastUtil.show(this, appContext.getString(R.string.get_bbs_infos_fail));
                    }

                }
            }
        }else if(AppConstants.MSG_RELATED_REPLY_REMOVED.equals(msgId)) {//移出相关回复
            IntentMsgInfos info = (IntentMsgInfos) appContext.extras.get(msgId);
            if(info != null) {
                schoolPage.removeReplies(info);
            }
        }else if(AppConstants.ACTION_REPLY_MSG_RECEIVED.equals(msgId)) {//添加ReplyMsgInfos资料成回复
            ReplyMsgInfos replyMsg = (ReplyMsgInfos) appContext.extras.get(msgId);
            if(replyMsg != null) {
                schoolPage.addReplyFromMsg(replyMsg);
            }
        }else if(AppConstants.ACTION_FORUM_UPDATED.equals(msgId)) {//更新贴子
            ForumInfos info = (ForumInfos) appContext.extras.get(msgId);
            if(info != null) {
                schoolPage.updateForumInfo(info);
            }
        }

    }
    @Override
    public void onResult(String tag, int resultCode, Object result) {
        super.onResult(tag, resultCode, result);
        // requesting is cleared only for code 600, so a delete result leaves the flag as it was.
        if(resultCode == 600){
            requesting = false;
        }
        postSecondaryMessage();
        ResultBaseNew rInfos = serverApi.parseResult(tag);
        if(rInfos == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        }else if(!rInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, rInfos.getMsg());
        }else if(rInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            // Builds the new reply locally from the sent content and broadcasts it under
            // AppConstants.MSG_REPLY_UPDATED. This activity handles that same message by adding it to schoolPage.
            if (resultCode == 600) {//评论回复获取id
                ReplyInfos replyInfos = (ReplyInfos) result;
                ToastUtil.show(this, appContext.getString(R.string.replay_success));
                int replyID = 0;
                // The creation time is the local clock at the moment the result arrives, formatted
                // like 2000-01-31 08:05:09.
                DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date json = new Date();
                try {
                    // The new reply's id is read from the tag as JSON, so a tag of {"id":57} gives
                    // 57; if parsing fails, replyID stays 0.
                    JSONObject jsonObject = new JSONObject(tag);
                    replyID = jsonObject.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ReplyInfos currentReply = new ReplyInfos();
                currentReply.setId(replyID);
                currentReply.setUser(appContext.getCurrentUser());
                currentReply.setCreateId(forumInfo.getCreateId());
                currentReply.setCardId(forumInfo.getId());
                currentReply.setContent(replyContent);
                currentReply.setUser(appContext.getCurrentUser());
                currentReply.setCreateTime(format.format(json));
                currentReply.setSpeechTime(speechTime);
                currentReply.setSpeechUrl(speechUrl);
                currentReply.setCreateUserName(appContext.getCurrentUser().getUserId());
                // The replied-to user is taken from the result object when one was returned;
                // otherwise it is left unset.
                if(replyInfos!=null){
                    currentReply.setReplyUserVo(replyInfos.getUserVo());
                }
                sendBroadcastAction(AppConstants.MSG_REPLY_UPDATED, currentReply);
                // Clears and hides the input bar, then drops any attached image.
                replyInputBar.inputEditText.setText("");
                replyInputBar.setVisibility(View.GONE);
                resetReplyInput();
            }else if (resultCode == 1107) {//删除评论
                ToastUtil.show(this, appContext.getString(R.string.del_reply_success));
                ReplyInfos replyInfos = (ReplyInfos) result;
                // passId carries the post id and passStr the deleted reply id, with a count of 1.
                // This activity receives the message back and passes it to
                // schoolPage.removeReplies.
                IntentMsgInfos MsgInfos = new IntentMsgInfos();
                MsgInfos.setPassId(replyInfos.getCardId() + "");
                MsgInfos.setPassStr(replyInfos.getId() + "");
                MsgInfos.setPassCount(1);
                sendBroadcastAction(AppConstants.MSG_RELATED_REPLY_REMOVED,MsgInfos);
                resetReplyInput();
            }
        }
    }


    public void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_page);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("同学圈动态");
        actionBar.setOnActionBarListener(this);

        body = (WgFlo)findViewById(R.id.bbs_page_body);
        // The body shrinking below half of screenBody_H hides the keyboard, e.g. with screenBody_H
        // at 1600 any height under 800 triggers it.
        body.setOnWgSizeChangedListener(new WgFlo.OnWgSizeChangedListener() {
            @Override
            public void onWgSizeChanged(View v, int w, int h) {
                if(h<appContext.getBaseInfos().screenBody_H/2){
                    HideKeyboard(replyInputBar.inputEditText);
                }

            }
        });

        optionDlg = new DlgOption(this);
        optionDlg.setListener(new FriendsCircleOptionListener(this));
        okCancelDlg = new DlgOkCancel(this);
        okCancelDlg.setAcceptListener(this);
        schoolPage = new PageSchool(this);
        // The feed adapter shares this option dialog, whose choices go to
        // FriendsCircleOptionListener.
        schoolPage.adapter.setDlgOption(optionDlg);
        schoolPage.setTheme(colorScheme);
        body.addView(schoolPage);

        replyInputBar = (WgReplyInputBar) findViewById(R.id.post_detail_reply);
        replyInputBar.setOnWgReplyInputBarListener(this);
        // Needs actionBar and body, which are both assigned above in this method.
        loadColorScheme();
    }
    @Override
    public void onSendReply(String comment) {
        if(requesting)return;
        replyContent = "";
        replyContent =comment;
        if (TextUtils.isEmpty(replyContent)){
            ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));
        }else {
            HideKeyboard(replyInputBar.inputEditText);
            String authId = "";
            // authId names the replied-to user only when that user is neither the current user nor
            // equal to forumInfo.getCreateUserName(); otherwise it stays empty.
            if(replyInfo!=null&&!replyInfo.getUserVo().getUserId().equals(user.getUserId())&&!replyInfo.getUserVo().getUserId().equals(forumInfo.getCreateUserName())){
                authId = replyInfo.getUserVo().getUserId();
            }
            requesting = true;
            // A parent reply id of 0 means the reply goes to the post itself. The attached
            // imageUrl and the replyInfo target are also sent.
            requestManager.sendReply(forumInfo.getId(),replyContent,replyInfo==null?0:replyInfo.getId(),authId,  null, imageUrl, forumInfo.getCartType(), replyInfo, httpHelper);
        }
    }
    @Override
    public void onSendSpeechReply(String speechUrl,String speechTime) {
        if(requesting) {
            return;
        }
        this.speechUrl = speechUrl;
        this.speechTime = speechTime;
        String authId = "";
        // When this condition holds, authId is set just as in onSendReply.
        if(replyInfo!=null&&!replyInfo.getUserVo().getUserId().equals(user.getUserId())&&!replyInfo.getUserVo().getUserId().equals(forumInfo.getCreateUserName())){
            replyContent = AppConstants.VOICE_CONTENT;
            authId = replyInfo.getUserVo().getUserId();
        }
        // Speech replies always send AppConstants.VOICE_CONTENT as their text, whichever branch ran above.
        replyContent = AppConstants.VOICE_CONTENT;
        requesting = true;
        // speechTime is sent as a string. Unlike the text send, no replyInfo object is passed
        // here.
        requestManager.sendSpeechReply(forumInfo.getId(),replyContent,replyInfo==null?0:replyInfo.getId(),authId, null, speechUrl, "" + speechTime, imageUrl, forumInfo.getCartType(),httpHelper);
    }
    public void resetReplyInput() {
        // Clearing imageUrl makes setHasImage receive false, which removes the image flag from the
        // bar.
        imageUrl = "";
        replyInputBar.setHasImage(!TextUtils.isEmpty(imageUrl));
    }

    public void showForumOptions(String key) {
        // The post for the option sheet is read from extras under the message key, and ShareHelper
        // shows its options over schoolPage.
        ForumInfos superForum = (ForumInfos) appContext.extras.get(key);
        ShareHelper.getInstance(this, colorScheme).show(this,schoolPage,superForum);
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
        // Reloads the feed once the home watcher is set up.
        schoolPage.refresh();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 106 that carry data set the image URL, read from extra
        // AppConstants.EXTRA_IMAGE_PATH.
        if(requestCode == 106 && null != data) {
            resultPending = true;
            imageUrl = data.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
            replyInputBar.setHasImage(!TextUtils.isEmpty(imageUrl));
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // A restored instance finishes before any views or requestManager are created.
            finishSafely();
        }else {
            logTag="MyFavorCircleActivity";
            setContentView(R.layout.activity_bbs_page);
            initViews();
            // The RequestManager is fetched after initViews and before any send can use it.
            requestManager = RequestManager.getInstance(this);
        }
    }

    @Override
    public void onScrollEnd() {
        // ReplyBarHideTask runs 300 ms later on the activity's handler, while the keyboard
        // is hidden right away.
        handler.postDelayed(new ReplyBarHideTask(this), 300);
        HideKeyboard(replyInputBar.inputEditText);
    }

    @Override
    public void onHideKeyboard() {
        // Hides the keyboard but, unlike onScrollEnd, leaves the reply bar visible.
        HideKeyboard(replyInputBar.inputEditText);
    }
}
