/*
 * Shows an invitation to join a group, built from a group push notice, and lets the user reject or
 * accept it. Rejecting is handled locally. Accepting first calls the server, either an
 * apply-for-audit request or a direct join, depending on the invitation's roleType. A handled
 * invitation records the outcome in the stored notice, broadcasts the update and sends an
 * audit-result chat message back to the inviter. A successful direct join also saves the group in
 * the local group cache under the current account.
 */
package com.weltalor.activity.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.ChatMessageManager;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.dlg.NoticeDialog;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPersonItem;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;

/**
 * 加群邀请
 *
 */
public class GroupInviteInActivity extends BaseActivity {

    @BindView(id = R.id.a_group_invite_in_action_bar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_group_invite_in_account, click = true)
    private WgPersonItem inviterItem;

    @BindView(id = R.id.a_group_invite_in_reject, click = true)
    private FancyButton rejectButton;

    @BindView(id = R.id.a_group_invite_in_agree, click = true)
    private FancyButton agreeButton;

    @BindView(id = R.id.a_group_invite_in_smark_title)
    private TextView titleText;

    @BindView(id = R.id.a_group_invite_in_smark_body)
    private TextView bodyText;

    @BindView(id = R.id.a_group_invite_in_handle_result)
    private TextView resultText;//申请结果

    @BindView(id = R.id.a_group_invite_in_operate_block)
    private LinearLayout operateBlock;//操作区域布局

    private NoticeDialog tipDialog;
    /**
     * Built once on the first send and then reused; only the isAudit entry changes on later sends.
     */
    private NoticeInfo noticeInfo;
    private MsgInfo msgInfo;
    private Map<String, Object> bodyMap;

    /**
     * Ids that onResult uses to tell the join reply from the apply reply.
     */
    private final int agreeRequestId = 129;

    private final int applyRequestId = 130;

    @Override
    public void onIntentData(String intentTag, Object[] intentValues) {
        super.onIntentData(intentTag, intentValues);
        // Expects a non-empty array with the notice first; loadData reads its group push info
        // without checks.
        noticeInfo = (NoticeInfo) intentValues[0];
    }

    @Override
    protected void initView() {
        super.initView();
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setTitle("邀请加入");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.WgActionBarBaseListener() {
            @Override
            public void onActionLeft() {
                finishPage();
            }

            @Override
            public void onActionCenter() {

            }

            @Override
            public void onActionRight() {

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        inviterItem.setGroupInfo(noticeInfo.getGroupPushInfo().getGroup().toGroupInfo());
        if (!TextUtils.isEmpty(noticeInfo.getGroupPushInfo().getSmark())) {
            bodyText.setText(noticeInfo.getGroupPushInfo().getSmark());
        } else {
            bodyText.setText("我们期待您的加入.");
        }
        titleText.setText(noticeInfo.getGroupPushInfo().getAccount().getNickName() + " 邀请您加入群组");
        // isAudit 0 means still pending, so the reject/agree buttons show and the result text is
        // hidden. Any other value shows only the result.
        resultText.setVisibility(noticeInfo.getGroupPushInfo().getIsAudit() == 0 ? View.GONE : View.VISIBLE);
        operateBlock.setVisibility(noticeInfo.getGroupPushInfo().getIsAudit() == 0 ? View.VISIBLE : View.GONE);
        if (noticeInfo.getGroupPushInfo().getIsAudit() == 1) {
            // A stored handle message wins over the default text; 1 is accepted and 2 is rejected.
            resultText.setText(TextUtils.isEmpty(noticeInfo.getGroupPushInfo().getHandleMsg()) ? "已同意该邀请" : noticeInfo.getGroupPushInfo().getHandleMsg());
        } else if (noticeInfo.getGroupPushInfo().getIsAudit() == 2) {
            resultText.setText(TextUtils.isEmpty(noticeInfo.getGroupPushInfo().getHandleMsg()) ? "已拒绝该邀请" : noticeInfo.getGroupPushInfo().getHandleMsg());
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_group_invite_in;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rejectButton) {
            // Rejecting makes no server call; the outcome is only recorded locally and sent to the
            // inviter by message.
            handleInvite("您已拒绝邀请", 2);
        } else if (v == agreeButton) {
            // roleType 2 turns acceptance into an apply request that waits for audit; any other
            // roleType joins the group directly.
            if (noticeInfo.getGroupPushInfo().getRoleType() == 2) {//申请
                GroupApi.getInstance(context).sendInGroupAudit(applyRequestId, noticeInfo.getGroupPushInfo().getGroup().getGroupId() + "", createCallback());
            } else {//加入
                GroupApi.getInstance(context).addToGroup(agreeRequestId, noticeInfo.getGroupPushInfo().getGroup().getGroupId(), createCallback());
            }
        }
    }

    /**
     * Hides the buttons, shows the outcome, then saves the notice with the new isAudit and message
     * under the group-notice key. Later loads of this notice then show the outcome instead of the
     * buttons.
     */
    private void handleInvite(String smark, int isAudit) {
        operateBlock.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(smark);
        noticeInfo.getGroupPushInfo().setIsAudit(isAudit);
        noticeInfo.getGroupPushInfo().setHandleMsg(smark);
        noticeInfo.setGroupPushInfo(noticeInfo.getGroupPushInfo());
        noticeInfo.setKey("群消息");//表示群推送消息.
        NoticeDao.getInstance(context).updateNotice(noticeInfo);
        Object[] objects = {noticeInfo};
        // Carries the updated notice so other screens can refresh their copy.
        app.postBroadcast(Constants.BROADCAST_BCR_011, objects);
        sendAuditResult(isAudit);
    }

    /**
     * 发送审核结果
     */
    private void sendAuditResult(int audit) {
        // The message is addressed to the inviter's account and carries the current user and the
        // group. The ct and t values are set here only once.
        if (msgInfo == null) {
            msgInfo = new MsgInfo();
            msgInfo.setCt(8);
            msgInfo.setT(8161);
            msgInfo.setDate(TimeUtil.getCurrentTime());
            msgInfo.setKey(noticeInfo.getGroupPushInfo().getAccount().getAccount());
            bodyMap = new HashMap<>();
            bodyMap.put("account", app.getCurrentUser().getUserBase());
            bodyMap.put("group", noticeInfo.getGroupPushInfo().getGroup());
        }
        // Set again on every call, so a second send reuses the same message with the new outcome.
        bodyMap.put("isAudit", audit);
        msgInfo.setBody(bodyMap);
        ChatMessageManager.getInstance(context).sendMessage(msgInfo, false);
    }

    @Override
    public void onResult(int requestType, String result, JSONObject resultObject, int resultCode, String resultDesc, String resultData, int requestId, Object callbackParams) {
        super.onResult(requestType, result, resultObject, resultCode, resultDesc, resultData, requestId, callbackParams);
        if (requestType == 2) {// 请求成功
            if (requestId == agreeRequestId) {
                // The invite is marked accepted only after the server confirms the join; a failed
                // request leaves the buttons in place.
                handleInvite("您已接受邀请", 1);
                GroupInfo group = noticeInfo.getGroupPushInfo().getGroup().toGroupInfo();
                group.setBelongAccount(app.getCurrentUser().getAccount());
                group.setDate(TimeUtil.currentTime());
                GroupDao.getInstance(context).saveGroup(group);
            } else if (requestId == applyRequestId) {
                if (tipDialog == null)
                    tipDialog = new NoticeDialog(context);
                tipDialog.setContent("已发送申请,请耐心等待群管理审核.");
                tipDialog.show();
            }
        }
    }
}
