/*
 * Shows system notices in a pull-to-refresh list and turns each tap into a confirm dialog, a
 * server request or a jump to another screen. Taps are dispatched on the notice type from getT().
 * Most types open okCancelDialog with one of the flag fields, and the dialog calls back onConfirm
 * or onCancel with that flag and the same notice object. Those callbacks either mark the notice
 * read and save it through ChatRecordDao, or send an ApiClient/BbsApi request whose reply onResult
 * handles by request code. The fields groupId, reason and agreed are shared between the dialog
 * callbacks and onResult.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterSysMsgCenter;
import com.weltalor.api.ApiClient;
import com.weltalor.api.BbsApi;
import com.weltalor.page.forum.RongManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.api.SessionManager;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.NoticeBbsBody;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.RelevanceInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignNoticeInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.contact.PhoneContactsActivity;
import com.weltalor.page.contact.RecommendFriendsActivity;
import com.weltalor.page.forum.ForumSignUpDetailActivity;
import com.weltalor.page.forum.PostDetailActivityNew;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.page.personalblock.PbReplyListActivity;
import com.weltalor.page.personalblock.PbSecondHandDetailActivity;
import com.weltalor.page.personalblock.PbSecondHandReplyListActivity;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 系统消息列表
 */
public class PageSysMsgCenter extends PullUpdataListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ChatRecordDao.NoticeListener, DlgOkCancel.OnResultListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private String tag = "PageSysMsgCenter";
    private Context context;
    AppContext appContext;

    AdapterSysMsgCenter adapter;

    WgProgressView progressView;

    List<NoticeInfos> noticeList;

    int pageIndex = 0;// 加载的当页码

    private DlgOkCancel okCancelDialog;
    private DlgNotice noticeDialog;
    private DlgSendMsg sendMsgDialog;

    private ChatMsgSender imSender;
    BbsApi bbsApi;
    private ApiClient friendApi;

    private SessionManager sessionManager;
    private ResponseParser resultParser;
    private RongManager rongManager;

    private UserDAO userDao;
    private GroupNewDAO groupDao;
    ChatRecordDao noticeDao;

    /**
     * Passed unchanged to agreeFriend and stored on the accepted user in onResult, so new friends
     * get whatever value this holds (empty by default).
     */
    private String groupId = "";
    /**
     * Shared with onResult case 3142: reason is appended to the refusal text only when non-empty,
     * and agreed picks between the accept and refuse messages. onConfirm sets both for an accepted
     * invitation.
     */
    String reason = "";
    boolean agreed;
    /**
     * Flags given to okCancelDialog and echoed back to onConfirm/onCancel to tell which action a
     * dialog answered. addFriendCode is also the request code passed to agreeFriend, which
     * onResult switches on.
     */
    private final int deleteCode = 921;
    private final int addFriendCode = 922;
    private final int joinBbsCode = 923;
    private final int inviteCode = 924;
    private final int forumRemindCode = 925;
    private final int pbRemindCode = 926;
    private final int pbSecondHandRemindCode = 927;
    private final int ignoreRemindCode = 928;

    /**
     * Both constructors call initViews after super so the inherited refreshView and listView
     * already exist when they are configured.
     */
    public PageSysMsgCenter(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public PageSysMsgCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        refreshView.setPullEnabled(true, true);
        // The application context must be an AppContext, otherwise this cast throws
        // ClassCastException.
        appContext = (AppContext) context.getApplicationContext();

        // 初始化数据适配器
        adapter = new AdapterSysMsgCenter(context);

        refreshView.setOnHeaderRefreshListener(this);
        listView.setDivider(null);
        // 设置拉动列表的时候防止出现黑色背景
        listView.setCacheColorHint(0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        bbsApi = BbsApi.getInstance(context);

        // 实时通讯相关的控制器
        imSender = ChatMsgSender.getInstance(context);
        sessionManager = SessionManager.getInstance(context);

        friendApi = ApiClient.getInstance(context);
        resultParser = ResponseParser.getInstance(context);

        rongManager = RongManager.getInstance(context);
        userDao = UserDAO.getInstance(context);
        groupDao = GroupNewDAO.getInstance(context);

        noticeDao = ChatRecordDao.getInstance(context);
        // Registers this page with ChatRecordDao as its notice listener, so the DAO holds a
        // reference to this view.
        noticeDao.setNoticeListener(this);

        // 初始化对话框
        okCancelDialog = new DlgOkCancel(context);
        // One shared dialog serves every action, and its flag argument is what lets
        // onConfirm/onCancel tell the actions apart.
        okCancelDialog.setOnResultListener(this);
        noticeDialog = new DlgNotice(context);

    }

    @Override
    public void init() {
        // The first load uses message code 500, the same code the header refresh uses, while
        // footer loads use 600.
        loadNotices(500);
    }

    /**
     * 加载系统消息
     */
    public void loadNotices(int msgCode) {
        // Each call starts a new LoadNoticesTask bound to this page. Nothing here stops a second
        // task from starting while one is still running.
        new LoadNoticesTask(PageSysMsgCenter.this, msgCode).execute();

    }

    /**
     * 对话框确认点击事件
     *
     * @param flag 区分对话框的int型标志
     */
    @Override
    public void onConfirm(int flag, int position, Object obj) {
        // obj is the NoticeInfos that onItemClick or onItemLongClick passed to the dialog. Each
        // branch reads the body part matching that notice's type.
        NoticeInfos noticeInfos = (NoticeInfos) obj;
        if (flag == addFriendCode) {//同意添加好友
            friendApi.agreeFriend(groupId, "",
                    appContext.getCurrentUser().getUserId(),
                    noticeInfos.getAddFriendBody().getUserCardVo().getUserName(),
                    addFriendCode, noticeInfos, httpHelper);
        } else if (flag == joinBbsCode) {//同意加入圈子
            bbsApi.sendBbsApply(noticeInfos.getNoticeBbsApply().getBbs_proprerty().getId(),
                    appContext.getCurrentUser().getUserId(),
                    noticeInfos.getNoticeBbsApply().getUser_property().getUserName(),
                    noticeInfos, httpHelper);
        } else if (flag == deleteCode) {//删除
            // Deleting works for any notice type, because the long-click dialog always uses
            // deleteCode.
            noticeDao.delete(noticeInfos);
        } else if (flag == inviteCode) {//同意受邀
            // Stored for onResult case 3142, which uses agreed to choose the "accepted" text.
            // reason is ignored there when agreed is true.
            agreed = true;
            reason = "同意加入";
            bbsApi.replyInvite(noticeInfos.getNoticeBbsApply().getBbs_proprerty().getId(),
                    appContext.getCurrentUser().getUserId(),
                    noticeInfos.getNoticeBbsInvite().getUser().getUserName(),
                    reason, 1, noticeInfos, httpHelper);
        } else if (flag == forumRemindCode) {//去阅读资讯
            NoticeInfos info = (NoticeInfos) obj;
            // Marks the notice read and writes "(已阅读)" into the remind body. The body JSON is then
            // rebuilt so the saved record carries the new result before the post screen opens.
            info.setNotice_status(1);
            info.getNoticeForumRemind().setResult("(已阅读)");
            info.setBody(info.getNoticeForumRemind().toJsonStr());
            noticeDao.update(info);
            openActivity(PostDetailActivityNew.class,
                    AppConstants.KEY_FORUM_INFO,
                    info.getNoticeForumRemind().getCardVo());
        } else if (flag == pbRemindCode) {//去阅读对应版块的话题
            // tempInfo and noticeInfos are both casts of the same obj, so setting the body on
            // noticeInfos changes the object that update saves.
            NoticeInfos tempInfo = (NoticeInfos) obj;
            tempInfo.setNotice_status(1);
            tempInfo.getNoticePBRemind().setResult("(已阅读)");
            noticeInfos.setBody(noticeInfos.getNoticePBRemind().toJsonStr());
            noticeDao.update(tempInfo);

            PbInfos pbInfo = new PbInfos();
            // pass_id must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException. The block id falls back to 15010 when pass_id_2 is empty.
            pbInfo.setId(Integer.parseInt(noticeInfos.getPass_id()));
            pbInfo.setBlockId(TextUtils.isEmpty(noticeInfos.getPass_id_2()) ?
                    15010 : Integer.parseInt(noticeInfos.getPass_id_2()));
            openActivity(PbPostDetailActivity.class, AppConstants.KEY_DETAIL_INFO, pbInfo);
        } else if (flag == pbSecondHandRemindCode) {//去阅读二手版块的话题
            NoticeInfos info = (NoticeInfos) obj;
            info.setNotice_status(1);
            info.getNoticePBRemind().setResult("(已阅读)");
            noticeInfos.setBody(noticeInfos.getNoticePBRemind().toJsonStr());
            noticeDao.update(info);

            // The record is saved twice. The second update also zeroes the unread count for the
            // same object.
            noticeInfos.setUnreaded_count(0);
            noticeInfos.setNotice_status(1);
            noticeDao.update(noticeInfos);

            PbSecondHandInfos pbSecondHandInfo = new PbSecondHandInfos();
            pbSecondHandInfo.setId(Integer.parseInt(noticeInfos.getPass_id()));
            openActivity(PbSecondHandDetailActivity.class, AppConstants.KEY_SECOND_HAND_INFO, pbSecondHandInfo);
        }

    }

    /**
     * 对话框取消点击事件
     */
    @Override
    public void onCancel(int flag, int position, Object obj) {
        NoticeInfos noticeInfo = (NoticeInfos) obj;
        // Refusal is handled locally only for type-100 requests not yet answered (empty result
        // text). It needs a live IM connection because the refusal is sent as a chat message
        // instead of a server request.
        if (flag == addFriendCode && noticeInfo.getT() == 100
                && TextUtils.isEmpty(noticeInfo.getAddFriendBody().getResutStr())) {//拒绝添加好友
            boolean imCon = rongManager.connectionStatus
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
            if (imCon) {
                imSender.sendRefuseFriend(noticeInfo.getAddFriendBody().getUserCardVo().getUserName(), sessionManager.getUserInfo());
                noticeInfo.setUnreaded_count(0);
                noticeInfo.setNotice_status(1);
                noticeInfo.getAddFriendBody().setResutStr("你已拒绝" + noticeInfo.getAddFriendBody().getUserCardVo().getName() + "的好友申请。");
                noticeInfo.setBody(noticeInfo.getAddFriendBody().toJsonStr());
                noticeDao.update(noticeInfo);
                // Marks the notice read, records "你已拒绝<name>的好友申请。" in the body, saves it, then
                // shows the same text to the user.
                noticeDialog.show(appContext.userType, "温馨提示", noticeInfo.getAddFriendBody().getResutStr());
            } else {
                ToastUtil.show(context, appContext.getString(R.string.im_is_not_connect));
            }
        } else if (flag == joinBbsCode) {//拒绝加入圈子
            // The send-message dialog is created once and reused. Its listener is replaced on each
            // use, so only the listener for the latest rejection is active, and obj is passed
            // through so that listener receives the notice.
            if (sendMsgDialog == null) {
                sendMsgDialog = new DlgSendMsg(context);
            }
            sendMsgDialog.setOnSendExtraListener(new RejectMsgListener(this));
            sendMsgDialog.show(appContext.userType, "请输入拒绝理由", 0, 0, obj);
        } else if (flag == inviteCode) {//拒绝受邀
            if (sendMsgDialog == null) {
                sendMsgDialog = new DlgSendMsg(context);
            }
            sendMsgDialog.setOnSendExtraListener(new InviteRejectListener(this));
            sendMsgDialog.show(appContext.userType, "请输入拒绝理由", 0, 0, obj);
        } else if (flag == forumRemindCode) {//忽略资询
            NoticeInfos info = (NoticeInfos) obj;
            info.setNotice_status(1);
            info.getNoticeForumRemind().setResult("(已忽略)");
            info.setBody(info.getNoticeForumRemind().toJsonStr());
            noticeDao.update(info);
        } else if (flag == pbRemindCode
                || flag == pbSecondHandRemindCode
                || flag == ignoreRemindCode) {//忽略提醒
            NoticeInfos info = (NoticeInfos) obj;
            info.setNotice_status(1);
            info.getNoticePBRemind().setResult("(已忽略)");
            noticeInfo.setBody(noticeInfo.getNoticePBRemind().toJsonStr());
            noticeDao.update(info);
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView mPullToRefreshView) {
        super.onFooterRefresh(mPullToRefreshView);
        // Footer pull moves to the next page before loading. For example, pageIndex 0 becomes 1
        // and loads with code 600.
        pageIndex++;
        loadNotices(600);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView mPullToRefreshView) {
        super.onHeaderRefresh(mPullToRefreshView);
        // Header pull restarts from the first page (index 0) with code 500.
        pageIndex = 0;
        loadNotices(500);
    }

    /**
     * 打开活动界面
     *
     * @param pageClass
     * @param key
     * @param object
     */
    protected void openActivity(Class<?> pageClass, String key, Object object) {
        Intent intent = new Intent();
        intent.setClass(context, pageClass);
        // Only the key travels in the Intent. The payload is placed in appContext.extras under
        // that key, so the target screen must read it from there. Callers passing "" and null
        // store a null under the empty key.
        intent.putExtra(AppConstants.INTENT_KEY, key);
        // context need not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK when
        // startActivity is called from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.extras.put(key, object);
        context.startActivity(intent);
    }

    @Override
    public void onResult(String result, int requestCode, Object obj) {
        super.onResult(result, requestCode, obj);
        ResultBaseNew resultBase = resultParser.parse(result);
        // A null parse result is treated as a network failure. A non-success code shows the server
        // message. The third condition is the negation of the second, so it is reached whenever
        // the code matches the success code.
        if (resultBase == null) {
            ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
        } else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            // 判断响应是否正常
            ToastUtil.show(context, resultBase.getMsg());
        } else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            switch (requestCode) {
                case addFriendCode://同意添加好友
                    // The friend is inserted into UserDAO only if no row exists for the same user
                    // id and owner id, so repeated acceptances do not duplicate the contact.
                    User user = friendApi.parseUser(result);
                    if (user != null) {
                        user.setGroupId(groupId);
                        user.setBelongUserId(appContext.getCurrentUser().getUserId());
                        if (!userDao.exists(user.getUserId(), user.getBelongUserId())) {
                            userDao.insert(user);
                        }
                        NoticeInfos noticeInfo = (NoticeInfos) obj;
                        noticeInfo.setUnreaded_count(0);
                        noticeInfo.setNotice_status(1);
                        noticeInfo.getAddFriendBody().setResutStr("你已通过" + noticeInfo.getAddFriendBody().getUserCardVo().getName() + "的好友申请。");
                        noticeInfo.setBody(noticeInfo.getAddFriendBody().toJsonStr());
                        noticeDao.update(noticeInfo);
                        noticeDialog.show(appContext.userType, "温馨提示", noticeInfo.getAddFriendBody().getResutStr());
                    } else {
                        ToastUtil.show(context, "添加好友失败，请重试");
                    }
                    break;

                // Cases 3133, 3140 and 3142 match the requestCode argument of this callback. Each
                // rewrites the body result text and saves the notice so the row shows as answered.
                case 3133://接受加入圈子
                    NoticeInfos noticeInfos = (NoticeInfos) obj;
                    noticeInfos.setNotice_status(1);
                    noticeInfos.getNoticeBbsApply().setResult("你已通过" + noticeInfos.getNoticeBbsApply().getUser_property().getName() + "加入圈子" + noticeInfos.getNoticeBbsApply().getBbs_proprerty().getBbsName() + "的请求。");
                    noticeInfos.setBody(noticeInfos.getNoticeBbsApply().toJsonStr());
                    noticeDao.update(noticeInfos);
                    break;
                case 3140: {//拒绝加入圈子
                    NoticeInfos applyInfo = (NoticeInfos) obj;
                    applyInfo.setNotice_status(1);
                    // For example, user A, group B and reason "x" give "你已拒绝A加入圈子B申请：x。". With an
                    // empty reason the result is "你已拒绝A加入圈子B申请。".
                    String rejectStr = "你已拒绝" + applyInfo.getNoticeBbsApply().getUser_property().getName()
                            + "加入圈子" + applyInfo.getNoticeBbsApply().getBbs_proprerty().getBbsName() + "申请";
                    if (!TextUtils.isEmpty(reason)) {
                        rejectStr += "：" + reason;
                    }
                    rejectStr += "。";
                    applyInfo.getNoticeBbsApply().setResult(rejectStr);
                    applyInfo.setBody(applyInfo.getNoticeBbsApply().toJsonStr());
                    noticeDao.update(applyInfo);
                    break;
                }
                case 3142://回应圈子邀请
                    NoticeInfos info = (NoticeInfos) obj;
                    info.setNotice_status(1);
                    String customBbsName = info.getNoticeBbsInvite().getBbs().getBbsName();
                    String inviteStr = "你已接受加入圈子" + customBbsName + "的邀请。";
                    String refuseStr = "你已拒绝加入圈子" + customBbsName + "的邀请";
                    if (!TextUtils.isEmpty(reason)) {
                        refuseStr += "：" + reason;
                    }
                    refuseStr += "。";
                    // On acceptance the parsed group is saved to the local group list with the
                    // current user as owner, and group id is looked up with "2". If parsing fails,
                    // only the notice text is updated.
                    BbsInfos bbsInfo = bbsApi.parseBbsInfo(result);
                    if (agreed && bbsInfo != null) {
                        //当用户同意加入圈子时，保存到自己的圈子列表数据结构体中
                        bbsInfo.setBelongUser(appContext.getCurrentUser().getUserId());
                        bbsInfo.setGroup_id(groupDao.getGroupId("2", appContext.getCurrentUser().getUserId()));
                        BbsDAO.getInstance(context).save(bbsInfo);
                    }
                    // With agreed true and group B, content becomes "你已接受加入圈子B的邀请。". Otherwise it
                    // is the refusal text with the optional reason.
                    String content = agreed ? inviteStr : refuseStr;
                    info.getNoticeBbsInvite().setResult(content);
                    info.setBody(info.getNoticeBbsInvite().toJsonStr());
                    info.setNotice_status(1);
                    noticeDao.update(info);
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press so onItemClick does not also fire. The chosen
        // notice rides along to onConfirm as obj for deletion.
        NoticeInfos info = noticeList.get(position);
        okCancelDialog.showTextWithButtons(appContext.userType, "确定删除该记录？", deleteCode, 0, info, "确定", "取消");
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on getT(). Request types (100, 202, 207) open a dialog only while their
        // result text is empty, so answered notices do nothing on tap. Reminder types ask first,
        // and the remaining types mark read and open a screen directly.
        NoticeInfos noticeInfo = noticeList.get(position);
        if (noticeInfo.getT() == 100) {//添加好友请求
            if (noticeInfo.getAddFriendBody() != null && TextUtils.isEmpty(noticeInfo.getAddFriendBody().getResutStr())) {
                String refuseDlgContent = noticeInfo.getAddFriendBody().getUserCardVo().getName()
                        + "申请加为好友。";
                okCancelDialog.showTextWithButtons(appContext.userType,
                        refuseDlgContent, addFriendCode, 0, noticeInfo, "同意", "拒绝");
            }
        } else if (noticeInfo.getT() == 202) {//加入圈子的请求
            // The applicant's optional message is appended after "：" and the sentence closes with
            // "。", for example "A申请加入B圈子：hi。".
            if (noticeInfo.getNoticeBbsApply() != null && TextUtils.isEmpty(noticeInfo.getNoticeBbsApply().getResult())) {
                String refuseDlgContent = noticeInfo.getNoticeBbsApply().getUser_property().getName()
                        + "申请加入" + noticeInfo.getNoticeBbsApply().getBbs_proprerty().getBbsName() + "圈子";
                String msg = noticeInfo.getNoticeBbsApply().getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    refuseDlgContent += "：" + msg;
                }
                refuseDlgContent += "。";
                okCancelDialog.showTextWithButtons(appContext.userType,
                        refuseDlgContent, joinBbsCode, 0, noticeInfo, "同意", "拒绝");
            }
        } else if (noticeInfo.getT() == 207) {//邀请加入圈子
            if (noticeInfo.getNoticeBbsInvite() != null && TextUtils.isEmpty(noticeInfo.getNoticeBbsInvite().getResult())) {
                NoticeBbsBody bbsBody = noticeInfo.getNoticeBbsInvite().getBbs();
                UserProperty inviteUser = noticeInfo.getNoticeBbsInvite().getUser();
                String msg = noticeInfo.getNoticeBbsInvite().getMsg();
                String inviteDlgContent = inviteUser.getName() + "邀请你加入圈子" + bbsBody.getBbsName();
                if (!TextUtils.isEmpty(msg)) {
                    inviteDlgContent += "：" + msg;
                }
                inviteDlgContent += "。";
                okCancelDialog.showTextWithButtons(appContext.userType,
                        inviteDlgContent, inviteCode, 0, noticeInfo, "同意", "拒绝");
            }
        } else if (noticeInfo.getT() == 403) {//去资询话题
            if (noticeInfo.getNoticeForumRemind() != null) {
                okCancelDialog.showTextWithButtons(appContext.userType, "是否马上去阅读？",
                        forumRemindCode, 0, noticeInfo, "好的", "忽略");
            }
        } else if (noticeInfo.getT() == 800
                || noticeInfo.getT() == 801
                || noticeInfo.getT() == 802
                || noticeInfo.getT() == 803
                || noticeInfo.getT() == 807
                || noticeInfo.getT() == 808
                || noticeInfo.getT() == 809) {//打开话题回复列表
            // These reply notices open the reply list directly, without marking the notice read
            // here.
            openActivity(PbReplyListActivity.class, AppConstants.KEY_NOTICE_INFO, noticeInfo);
        } else if (noticeInfo.getT() == 910
                || noticeInfo.getT() == 911
                || noticeInfo.getT() == 912
                || noticeInfo.getT() == 913
                || noticeInfo.getT() == 917
                || noticeInfo.getT() == 918
                || noticeInfo.getT() == 919) {
            if (noticeInfo.getNoticePBRemind() != null) {
                okCancelDialog.showTextWithButtons(appContext.userType, "是否马上去阅读？", pbRemindCode, 0, noticeInfo, "好的", "忽略");
            }
        } else if (noticeInfo.getT() == 804) {//检查二手的回复
            // Second-hand reply notices are marked read and saved before the reply list opens, so
            // the unread count is cleared even if the screen fails to open.
            noticeInfo.setUnreaded_count(0);
            noticeInfo.setNotice_status(1);
            noticeDao.update(noticeInfo);
            openActivity(PbSecondHandReplyListActivity.class, AppConstants.KEY_NOTICE_INFO, noticeInfo);
        } else if (noticeInfo.getT() == 914) {//二手版块推荐
            okCancelDialog.showTextWithButtons(appContext.userType,
                    "是否马上去阅读？", pbSecondHandRemindCode, 0, noticeInfo, "好的", "忽略");
        } else if (noticeInfo.getT() == 915) {
            okCancelDialog.showTextWithButtons(appContext.userType,
                    "是否马上去阅读？", ignoreRemindCode, 0, noticeInfo, "好的", "忽略");
        } else if (noticeInfo.getT() == 404) {//打开帖子详情
            noticeInfo.setUnreaded_count(0);
            noticeInfo.setNotice_status(1);
            noticeDao.update(noticeInfo);
            // The notice body is parsed directly as a ForumInfos to feed the post detail screen.
            ForumInfos forumInfo = JSONUtils.fromJson(noticeInfo.getBody(), ForumInfos.class);
            openActivity(PostDetailActivityNew.class, AppConstants.KEY_FORUM_INFO, forumInfo);
        } else if (noticeInfo.getT() == 500) {//进入活动报名详情界面
            noticeInfo.setUnreaded_count(0);
            noticeInfo.setNotice_status(1);
            noticeDao.update(noticeInfo);
            // The body is parsed as SignNoticeInfos and its activity object is wrapped in a new
            // ForumInfos, which is what the sign-up detail screen takes.
            SignNoticeInfos infos = JSONUtils.fromJson(noticeInfo.getBody(), SignNoticeInfos.class);
            ForumInfos signDetailInfo = new ForumInfos();
            signDetailInfo.setPromotionInfos(infos.getActVo());
            openActivity(ForumSignUpDetailActivity.class,
                    AppConstants.KEY_DETAIL_INFO,
                    signDetailInfo);
        } else if (noticeInfo.getT() == 1802) {//通讯录好友进入好友列表
            noticeInfo.setUnreaded_count(0);
            noticeInfo.setNotice_status(1);
            noticeDao.update(noticeInfo);
            openActivity(PhoneContactsActivity.class, "", null);
        } else if (noticeInfo.getT() == 1803) {//推荐好友进入好友列表
            noticeInfo.setUnreaded_count(0);
            noticeInfo.setNotice_status(1);
            noticeDao.update(noticeInfo);
            openActivity(RecommendFriendsActivity.class, "", null);
        } else if (noticeInfo.getT() == 211
                || noticeInfo.getT() == 112
                || noticeInfo.getT() == 306
                || noticeInfo.getT() == 405
                || noticeInfo.getT() == 111) {
            // A non-empty relevance URL takes priority and opens it with the current user's id,
            // name and small avatar URL. Without a URL only types 211 and 405 navigate, and 112,
            // 306 and 111 do nothing.
            RelevanceInfos relevanceInfo = noticeInfo.getRelevanceInfos();
            if (relevanceInfo != null) {
                if (!TextUtils.isEmpty(relevanceInfo.getRelevanceUrl())) {
                    appContext.openNewsById(relevanceInfo.getRelevanceUrl(appContext.getCurrentUser().getUserId(), appContext.getCurrentUser().getUserName(), appContext.getCurrentUser().getUserFace().getUrlSmall()), "");
                } else {
                    if (noticeInfo.getT() == 211) {//跳转到圈子名片界面
                        BbsInfos bbsInfo = new BbsInfos();
                        // The id is turned into a string and parsed back to an int. A value that
                        // is not a decimal integer throws NumberFormatException.
                        bbsInfo.setId(Integer.parseInt("" + relevanceInfo.getRelevanceId()));
                        openActivity(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_INFO, bbsInfo);
                    } else if (noticeInfo.getT() == 405) {//跳转到话题详细界面
                        openActivity(PostDetailActivityNew.class, AppConstants.KEY_POST_ID, Integer.valueOf(relevanceInfo.getRelevanceId()));
                    }
                }
            }
        }
    }

    /**
     * @param mProgressView the mProgressView to set
     */
    public void setmProgressView(WgProgressView mProgressView) {
        this.progressView = mProgressView;
    }
}
