/*
 * Shows a merchant's notices in a pull-to-refresh list and acts on them through dialogs. Pull-down
 * resets pageIndex to 0 and pull-up advances it. Both, like each NoticeDao change callback, call
 * loadNotices, which runs only when appContext.userType is 4, shows progressView and starts a
 * LoadNoticesTask with a delay. Tapping a notice whose ct is 4 opens its order, and a long press
 * offers deletion through okCancelDialog. The DlgOkCancel callbacks onOk and onCancel branch on
 * the request codes to agree to, refuse or ignore friend and join requests, and write each local
 * change back through noticeDao.
 */
package com.weltalor.page.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.api.BbsManager;
import com.weltalor.page.forum.RongManager;
import com.weltalor.dataaccess.ExtraService;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.adapter.AdapterMctMsgCenter;
import com.weltalor.im.ImManager;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.Order;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.NoticeDao;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.merchant.MctOrderBookDetailActivity;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class PageMctMsgCenter extends PullUpdataListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, NoticeDao.NoticeDaoListener, DlgOkCancel.OnPayloadOkCancelListener,
        PullToRefreshView.OnHeaderRefreshListener {
    AppContext appContext;

    AdapterMctMsgCenter adapter;
    WgProgressView progressView;

    /**
     * Notices in list order: onItemClick and onItemLongClick index it by list position, so it must
     * hold the same items, in the same order, as the adapter.
     */
    List<NoticeInfos> notices;
    private ImManager imManager;
    BbsManager bbsManager;
    private FriendManager friendManager;
    private ExtraService tokenManager;
    private ResultParser resultParser;
    private RongManager connectionManager;
    private UserDAO userDao;
    private GroupNewDAO groupDao;
    NoticeDao noticeDao;
    private DlgOkCancel okCancelDialog;
    private DlgNotice noticeDialog;
    private DlgSendMsg sendMsgDialog;
    /**
     * Zero-based page to load: onHeaderRefresh sets it back to 0 and onFooterRefresh adds 1 before
     * calling loadNotices.
     */
    int pageIndex = 0;
    private String logTag = "PageMctMsgCenter";
    private Context context;

    /**
     * Request codes passed through the dialogs and matched in onOk and onCancel; onOk tests 922
     * and 924 as literals, which equal addFriendCode and agreeCode.
     */
    private final int deleteCode = 921;
    private final int addFriendCode = 922;
    private final int refuseCode = 923;
    private final int agreeCode = 924;
    private final int ignoreCode = 925;
    private String pendingCode = "";
    /**
     * Reply text for an accepted join request, set in onOk just before it is passed to replyApply.
     */
    String agreeText = "";

    public PageMctMsgCenter(Context context) {
        super(context);
        // Assigned before init() because init reads this field for the application context,
        // adapter, managers and dialogs.
        this.context = context;
        init();
    }

    public PageMctMsgCenter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    /**
     * Wires the list to the adapter and to this object's click and refresh handlers, fetches
     * managers and DAOs from their getInstance methods, and registers this view with NoticeDao so
     * store changes reach onNoticeChanged.
     */
    private void init() {
        refreshView.setRefreshEnabled(true, true);
        appContext = (AppContext) context.getApplicationContext();

        adapter = new AdapterMctMsgCenter(context);

        refreshView.setOnHeaderRefreshListener(this);

        // No divider, a cache color hint of 0 and a transparent selector, so rows show no
        // separator and no pressed highlight.
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        friendManager = FriendManager.getInstance(context);
        imManager = ImManager.getInstance(context);
        tokenManager = ExtraService.getInstance(context);
        bbsManager = BbsManager.getInstance(context);
        resultParser = ResultParser.getInstance(context);
        connectionManager = RongManager.getInstance(context);
        userDao = UserDAO.getInstance(context);
        groupDao = GroupNewDAO.getInstance(context);
        noticeDao = NoticeDao.getInstance(context);

        noticeDao.setListener(this);

        okCancelDialog = new DlgOkCancel(context);
        // The dialog reports both buttons to this object, so onOk and onCancel receive the
        // requestCode and data given to its show call.
        okCancelDialog.setListener(this);
        noticeDialog = new DlgNotice(context);
    }

    @Override
    public void onNoticeChanged() {
        loadNotices(500);
    }

    /**
     * The delay is handed to LoadNoticesTask unchanged: refreshes and store changes pass 500,
     * loading the next page passes 600.
     */
    public void loadNotices(int delay) {
        if (appContext.userType == 4) {
            progressView.show();
            new LoadNoticesTask(this, delay).execute();
        }
    }

    /**
     * data must be the NoticeInfos given to the dialog's show call, or the cast fails; deleteCode
     * removes the notice from noticeDao.
     */
    @Override
    public void onOk(int requestCode, int flag, Object data) {
        NoticeInfos msg = (NoticeInfos) data;
        if (requestCode == 922) {
            String userName = this.appContext.getCurrentUser().getUserId();
            // Agrees as the current user to the request from the user named on the notice's card,
            // passing 922 and the notice together with handler.
            friendManager
                    .agreeFriendRequest(this.pendingCode, "",
                            userName,
                            msg.getAddFriendBody().getUserCardVo().getUserName(),
                            922,
                            msg, this.handler);
        } else if (requestCode == deleteCode) {//删除消息
            noticeDao.delete(msg);
        } else if (requestCode == 924) {//同意加入
            accepting = true;
            agreeText = "同意" + "加入";
            bbsManager.replyApply(msg.getNoticeBbsApply().getBbs_proprerty().getId(),
                    appContext.getCurrentUser().getUserId(), msg.getNoticeBbsApply().getUser_property().getUserName(), agreeText, 1, msg, handler);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        super.onFooterRefresh(view);
        pageIndex++;
        loadNotices(600);
    }

    /**
     * The data travels through appContext.extraData, not the Intent: the intent carries only key
     * under INTENT_EXTRA_KEY, and the started activity looks the data up by that key.
     */
    protected void startPage(Class<?> pageClass, String key, Object data) {
        Intent intent = new Intent();
        intent.setClass(this.context, pageClass);
        intent.putExtra(AppConstants.INTENT_EXTRA_KEY, key);
        intent.addFlags(268435456);
        appContext.extraData.put(key, data);
        this.context.startActivity(intent);
    }


    /**
     * A null parse result shows the generic network-failure toast; a code that differs from the
     * success code string shows the server's own message.
     */
    @Override
    public void onResponse(String response, int requestCode, Object data) {
        super.onResponse(response, requestCode, data);
        ResultBaseNew resultBase = resultParser.parseResult(response);
        if (resultBase == null) {
            ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
        } else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(context, resultBase.getMsg());
        } else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {//返回成功

        }
    }

    boolean accepting;

    @Override
    public void onCancel(int requestCode, int flag, Object data) {
        NoticeInfos noticeInfo = (NoticeInfos) data;
        // This branch is checked first for any requestCode other than deleteCode. Any type-100
        // notice whose friend request has no result text yet is handled here.
        if (requestCode != deleteCode && noticeInfo.getT() == 100
                && TextUtils.isEmpty(noticeInfo.getAddFriendBody().getResutStr())) {//没有处理好友请求才能执行
            // Refusal needs a live IM connection; without one only a toast appears and the notice
            // stays unchanged, so it can be refused later.
            if (this.connectionManager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                this.imManager.refuseFriend(noticeInfo.getAddFriendBody().getUserCardVo().getUserName(),
                        this.tokenManager.getToken());
                // Marks the notice read and stores the result text; setBody re-serializes the
                // friend-request body so the saved JSON holds that text, and the now non-empty
                // result keeps this branch from matching the notice again.
                noticeInfo.setUnreaded_count(0);
                noticeInfo.setNotice_status(1);
                noticeInfo.getAddFriendBody().setResutStr("你已拒绝" + noticeInfo.getAddFriendBody().getUserCardVo().getName() + "的好友申请。");
                noticeInfo.setBody(noticeInfo.getAddFriendBody().toJsonStr());
                noticeDao.update(noticeInfo);
                noticeDialog.show(appContext.themeColors, "温馨提示", noticeInfo.getAddFriendBody().getResutStr());
            } else {
                ToastUtil.show(context, appContext.getString(R.string.im_is_not_connect));
            }
        } else if (requestCode == refuseCode) {//拒绝
            // The dialog is created once, on first use. Each branch sets its own listener before
            // showing it.
            if (sendMsgDialog == null) {
                sendMsgDialog = new DlgSendMsg(context);
            }
            sendMsgDialog.setListener(new RefuseReasonListener(this));
            sendMsgDialog.show(appContext.themeColors, "请输入拒绝理由",
                    0, 0, data);
        } else if (requestCode == agreeCode) {//拒绝加入
            if (sendMsgDialog == null) {
                sendMsgDialog = new DlgSendMsg(context);
            }
            sendMsgDialog.setListener(new InviteRefuseReasonListener(this));
            sendMsgDialog.show(appContext.themeColors,
                    "请输入拒绝理由", 0, 0, data);
        } else if (requestCode == ignoreCode) {//忽略
            // Only the invite body changes: status 1, the ignored result text, and a body
            // re-serialized from getNoticeBbsInvite so the saved notice shows it was ignored.
            NoticeInfos addFriendNotice = (NoticeInfos) data;
            addFriendNotice.setNotice_status(1);
            addFriendNotice.getNoticeBbsInvite().setResult("(已忽略)");
            addFriendNotice.setBody(addFriendNotice.getNoticeBbsInvite().toJsonStr());
            noticeDao.update(addFriendNotice);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        super.onHeaderRefresh(view);
        pageIndex = 0;
        loadNotices(500);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Notices with any other ct are ignored. The Order passed on holds only the order code
        // taken from pass_id, and the notice is then marked read (unread count 0, status 1) and
        // saved.
        NoticeInfos msg = notices.get(position);
        if (msg.getCt() == 4) {
            Order order = new Order();
            order.setOrderCode(msg.getPass_id());
            startPage(MctOrderBookDetailActivity.class, AppConstants.ORDER_DETAIL_KEY, order);
            msg.setUnreaded_count(0);
            msg.setNotice_status(1);
            noticeDao.update(msg);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        NoticeInfos noticeInfos = notices.get(position);
        okCancelDialog.show(appContext.themeColors, "确定删除该记录？", deleteCode,
                0, noticeInfos, "确定", "取消");
        return true;
    }

    /**
     * Supplies the progress view that loadNotices shows; it stays null until this is called.
     */
    public void setmProgressView(WgProgressView progressView) {
        this.progressView = progressView;
    }


}
