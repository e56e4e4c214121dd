/*
 * Shows a request to join a group and lets the receiver agree or reject it. initData fills the
 * applicant, the request note and the group name from the NoticeInfo passed as the first
 * parameter. It then shows either the agree/reject buttons (isAudit 0) or the stored result. A
 * button tap calls GroupApi.handleInGroupMsg with status 1 for agree or 2 for reject. onHttpResult
 * then hides the buttons, shows the outcome, writes the updated notice to NoticeDao and broadcasts
 * it. When the server answers with code 517, the text comes from the user and status it returns,
 * and no chat message is sent.
 */
package com.weltalor.activity.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.ChatMessageManager;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPersonItem;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;

public class GroupApplyInActivity extends BaseActivity {

	@BindView(id = R.id.a_group_apply_in_action_bar)
	private WgActionBar actionBar;
	@BindView(click=true,id = R.id.a_group_apply_in_account)
	private WgPersonItem accountItem;
	@BindView(id = R.id.a_group_apply_in_smark_title)
	private TextView smarkTitleText;
	@BindView(id = R.id.a_group_apply_in_smark_body)
	private TextView smarkBodyText;
	@BindView(click=true,id = R.id.a_group_apply_in_reject)
	private FancyButton rejectButton;
	@BindView(click=true,id = R.id.a_group_apply_in_agree)
	private FancyButton agreeButton;
	@BindView(id = R.id.a_group_apply_in_operate_block)
	private LinearLayout operateBlock;
	@BindView(id = R.id.a_group_apply_in_handle_result)
	private TextView handleResultText;
	private NoticeInfo noticeInfo;
	private MsgInfo msgInfo;
	private Map<String, Object> extraParams;
	/**
	 * Distinct ids let onHttpResult tell the two responses apart and ignore any other request.
	 */
	private final int agreeRequestId = 121;
	private final int rejectRequestId = 122;

	@Override
	public void onReceiveParams(String tag, Object[] objects) {
		super.onReceiveParams(tag, objects);
		// There is no length or null check, and initData dereferences noticeInfo, so the page
		// expects a NoticeInfo as the first parameter.
		noticeInfo = (NoticeInfo) objects[0];
	}

	private void sendAuditResult(int val) {
		// The message and its body map are built once and reused. Later calls only overwrite the
		// isAudit entry, so the type, date, key, account and group stay as they were on the first
		// call.
		if (msgInfo == null) {
			msgInfo = new MsgInfo();
			msgInfo.setCt(8);
			msgInfo.setT(8201);
			msgInfo.setDate(TimeUtil.getCurrentTime());
			msgInfo.setKey(noticeInfo.getGroupPushInfo().getAccount()
					.getAccount());
			extraParams = new HashMap<String, Object>();
			extraParams.put("account", app.updateNetworkType().getUserBase());
			extraParams.put("group", noticeInfo.getGroupPushInfo().getGroup());
		}
		extraParams.put("isAudit", val);
		msgInfo.setBody(extraParams);
		ChatMessageManager.getInstance(context).sendMessage(msgInfo,
				false);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setTitle("加群申请");
		actionBar.setOnWgActionBarBaseListener(new GroupApplyActionBarListener(this));

	}

	@Override
	protected void initData() {
		super.initData();
		accountItem
				.setItem(noticeInfo.getGroupPushInfo().getAccount()
						.toUserVoInfo());
		if (!TextUtils.isEmpty(noticeInfo.getGroupPushInfo().getSmark())) {
			smarkBodyText.setText(noticeInfo.getGroupPushInfo().getSmark());
		} else {
			smarkBodyText.setText("很喜欢这个群，请群主加我。");
		}
		smarkTitleText
				.setText("申请加入群组 "
						+ noticeInfo.getGroupPushInfo().getGroup()
								.getGroupName());
		// isAudit 0 means still pending: the buttons show and the result text hides. Any other
		// value does the reverse.
		handleResultText.setVisibility(noticeInfo.getGroupPushInfo()
				.getIsAudit() == 0 ? View.GONE : View.VISIBLE);
		operateBlock.setVisibility(noticeInfo.getGroupPushInfo().getIsAudit() == 0 ? View.VISIBLE
				: View.GONE);

		// Values 1 and 2 fall back to fixed agree/reject wording when no handle message was
		// stored. Other non-zero values leave the text as laid out.
		if (noticeInfo.getGroupPushInfo().getIsAudit() == 1) {
			handleResultText
					.setText(TextUtils.isEmpty(noticeInfo.getGroupPushInfo()
							.getHandleMsg()) ? "已同意该申请" : noticeInfo
							.getGroupPushInfo().getHandleMsg());
		} else if (noticeInfo.getGroupPushInfo().getIsAudit() == 2) {
			handleResultText
					.setText(TextUtils.isEmpty(noticeInfo.getGroupPushInfo()
							.getHandleMsg()) ? "已拒绝该申请" : noticeInfo
							.getGroupPushInfo().getHandleMsg());
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_group_apply_in;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rejectButton) {
			// Reject sends status 2 and agree sends 1, the same values initData reads from
			// isAudit. The group id and log id are turned into strings by concatenation.
			GroupApi.getInstance(context).handleInGroupMsg(rejectRequestId,
					noticeInfo.getGroupPushInfo().getAccount().getAccount(),
					noticeInfo.getGroup().getGroupId() + "",
					noticeInfo.getGroup().getGroupName(),
					noticeInfo.getGroupPushInfo().getLogId() + "", 2,
					getHttpCallback());
		} else if (v == agreeButton) {
			GroupApi.getInstance(context).handleInGroupMsg(agreeRequestId,
					noticeInfo.getGroupPushInfo().getAccount().getAccount(),
					noticeInfo.getGroup().getGroupId() + "",
					noticeInfo.getGroup().getGroupName(),
					noticeInfo.getGroupPushInfo().getLogId() + "", 1,
					getHttpCallback());
		}

	}

	@Override
	public void onHttpResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
                  String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onHttpResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);
		if (resultType == 2) {
			if (requestId == rejectRequestId || requestId == agreeRequestId) {
				operateBlock.setVisibility(View.GONE);
				handleResultText.setVisibility(View.VISIBLE);
				// Code 517 carries data.userVo.nickName and data.status. For example, status 1
				// with nickname A gives "A已同意该申请"; any other status gives the reject wording.
				// isAudit takes the server's status.
				if (resultCode == 517) {
					try {
						String nickName = resultObject.getJSONObject("data")
								.getJSONObject("userVo").getString("nickName");
						int mStatus = resultObject.getJSONObject(
								"data").getInt("status");
						resultMsg = nickName
								+ (mStatus == 1 ? "已同意该申请" : "已拒绝该申请");
						noticeInfo.getGroupPushInfo().setIsAudit(mStatus);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					handleResultText.setText(resultMsg);
				} else {
					if (requestId == agreeRequestId) {
						resultMsg = "您已同意该申请";
					} else {
						resultMsg = "您已拒绝该申请";
					}
					noticeInfo.getGroupPushInfo().setIsAudit(
							requestId == agreeRequestId ? 1 : 2);
					handleResultText.setText(resultMsg);
					// Only this branch sends the decision as a chat message, using the same 1 or 2
					// value stored in isAudit.
					sendAuditResult(requestId == agreeRequestId ? 1 : 2);
				}
				// The shown text is stored as the handle message, so initData shows it again when
				// the notice is reopened.
				noticeInfo.getGroupPushInfo().setHandleMsg(resultMsg);
				noticeInfo
						.setGroupPushInfo(noticeInfo.getGroupPushInfo());
				noticeInfo.setKey("群消息");
				// The notice is saved and broadcast after both branches, so the cache and
				// receivers of BROADCAST_BCR_011 see the new isAudit and message.
				NoticeDao.getInstance(context).update(noticeInfo);
				app.broadcast(Constants.BROADCAST_BCR_011, new Object[] { noticeInfo });
			}
		}
	}

}
