/*
 * Lets the user pick contacts for one of four modes taken from the launching intent: 301 returns
 * the @-mentioned ids, names and count; 302 sends an invitation; 303 recommends something to
 * friends; any other value returns one contact as a name card. initHomeWatcher sets the adapter's
 * select mode and creates the invite or recommend dialog only when a nonzero id was supplied; the
 * dialogs then call sendInvite or recommendFriend. Replies arrive in onResult, where request 3141
 * confirms an invitation and 1115 a recommendation, and both finish the activity on success.
 */
package com.weltalor.page.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.BbsApi;
import com.weltalor.api.FeedbackRequest;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.popup.DlgSendMsg;

/**
 * 从联系人列表选择好友：发送名片、@好友、邀请好友、推荐给好友
 */
public class ContactSelectActivity extends ActivitySearch {

	/**
	 * Assigned at the end of initHomeWatcher, so sendInvite depends on that method having run.
	 */
	private BbsApi inviteApi;

	/** 此次邀请/推荐对应的ID */
	private String inviteId, recommendId;

	private DlgSendMsg inviteDialog;

	private PageSelectContacts contactPage;

	/** 选择模式 */
	private int mode = 300;

	/** 选中的好友Ids */
	private String selectedIds;

	/** 推荐理由输入对话框 */
	private DlgSendMsg recommendDialog;

	private RequestManager recommendApi;

	/**
	 * Package-level bridge so code outside this class can reach the private sendInvite.
	 */
	static void invokeSendInvite(ContactSelectActivity activity, String text) {
		activity.sendInvite(text);
	}

	/**
	 * 推荐好友、发送待处理数据
	 */
	private void sendPendingMessage() {
		// Needs at least three parts; for example, "12##34##hi" becomes sendNotice(12L, "hi",
		// "34", 3, ...). Content that itself holds "##" keeps only its first piece, and a
		// non-numeric first part makes Long.valueOf throw.
		String pendingString = AppPreferences.getInstance(this).getString(AppConstants.PREF_PENDING_RECOMMEND, "");
		if (!TextUtils.isEmpty(pendingString) && pendingString.split("##").length > 2) {
			String splits[] = pendingString.split("##");
			// 保存格式：推荐ID##用户ID##推荐内容
			FeedbackRequest.getInstance(this).sendNotice(Long.valueOf(splits[0]), splits[2], splits[1], 3, httpHelper);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		// Defaults to 0 when the extra is missing, which falls through to the name-card branch
		// below.
		mode = getIntent().getIntExtra(AppConstants.EXTRA_SELECT_MODE, 0);
		if (mode == 301) {
			searchActionBar.setTvTitle("@好友");
			searchActionBar.setTvRight("确定");
		} else if (mode == 302) {
			searchActionBar.setTvTitle("邀请好友");
			searchActionBar.setTvRight("邀请");
		} else if (mode == 303) {
			searchActionBar.setTvTitle("推荐给好友");
			searchActionBar.setTvRight("确定");
		} else {
			searchActionBar.setTvTitle("发送名片");
			searchActionBar.setTvRight("发送");
		}
		searchActionBar.setTvLeft("返回");
		loadColorScheme();

		// 初始化页面视图
		contactPage = new PageSelectContacts(ContactSelectActivity.this);
		contactPage.setmProgressView(progressView);
		bodyContainer.addView(contactPage);

		// 绑定适配器
		bindAdapterView(contactPage.listView);
	}

	/**
	 * 好友列表搜索
	 */
	@Override
	public void onSearchSubmit(String searchKey) {
		super.onSearchSubmit(searchKey);
		contactPage.searchContacts(searchKey);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// Each text edit filters the list, just as a submitted search does.
		contactPage.searchContacts(s.toString());
	}

	/**
	 * 发送邀请
	 * 
	 * @param text
	 */
	private void sendInvite(String text) {
		// Empty input is replaced by the default invitation text from resources.
		text = TextUtils.isEmpty(text) ? getString(R.string.bbs_invite_hint) : text;
		selectedIds = contactPage.adapter.getSelectedIds();
		inviteApi.inviteFriends(appContext.getCurrentUser().getUserId(), selectedIds, text, inviteId, null, httpHelper);
	}

	/**
	 * 推荐好友
	 */
	final void recommendFriend(String strContent) {
		strContent = TextUtils.isEmpty(strContent) ? getString(R.string.post_remind_hint) : strContent;
		// For example, id "12", user 34 and text "hi" become "12##34##hi", the format that
		// sendPendingMessage parses after a successful reply.
		String infoToSave = recommendId + "##" + appContext.getCurrentUser().getUserId() + "##" + strContent;
		// 先保存再发送
		AppPreferences.getInstance(this).putString(AppConstants.PREF_PENDING_RECOMMEND, infoToSave);

		selectedIds = contactPage.adapter.getSelectedIds();
		recommendApi.recommendFriends(recommendId, appContext.getCurrentUser().getUserId(), selectedIds, strContent, httpHelper);
	}

	/**
	 * 按钮操作
	 */
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// 已有好友数据时才处理
			if (contactPage.contacts.size() > 0) {
				Intent intent = new Intent();
				if (mode == 301) { // 返回@的好友
					intent.putExtra(AppConstants.EXTRA_SELECTED_IDS, contactPage.adapter.getSelectedIds());
					intent.putExtra(AppConstants.EXTRA_SELECTED_NAMES, contactPage.adapter.getSelectedNames());
					intent.putExtra(AppConstants.EXTRA_SELECTED_COUNT, contactPage.adapter.getSelectedCount());
					setResult(0, intent);
					finish();
				} else if (mode == 302) { // 邀请好友
					if (TextUtils.isEmpty(contactPage.adapter.getSelectedIds())) {
						ToastUtil.show(ContactSelectActivity.this, "请选择要邀请的好友！");
						break;
					}
					// inviteDialog exists only when initHomeWatcher received a nonzero invite id.
					inviteDialog.showWithStyle(colorScheme, "请输入邀请理由", 0, 0);
				} else if (mode == 303) { // 推荐给好友
					if (TextUtils.isEmpty(contactPage.adapter.getSelectedIds())) {
						ToastUtil.show(ContactSelectActivity.this, "请选择要推荐的好友！");
						break;
					}
					recommendDialog.showWithStyle(colorScheme, "请输入推荐原因", 0, 0);
				} else {
					// 发送名片 获取选中对象的实体类
					intent.putExtra("name_card", contactPage.contacts.get(contactPage.adapter.getSelectedIndex()));
					setResult(0, intent);
					finish();
				}
			} else {
				ToastUtil.show(ContactSelectActivity.this, appContext.getString(R.string.get_no_friends));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(String r, int _id, Object param) {
		super.onResult(r, _id, param);
		// An unparsable reply shows the network failure toast; a code other than the success code
		// shows the server's message. The request id is checked only after both tests pass.
		ResultBaseNew result = dataCache.parseResult(r);
		if (result == null) {
			ToastUtil.show(ContactSelectActivity.this, appContext.getString(R.string.network_request_fail));
			return;
		}
		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(ContactSelectActivity.this, result.getMsg());
			return;
		}

		switch (_id) {
		case 3141:
			if (inviteApi.isSuccess(r)) {
				ToastUtil.show(ContactSelectActivity.this, "邀请成功！");
				selectedIds = "";
				finish();
			}
			break;
		case 1115:
			if (recommendApi.isSuccess(r)) {
				ToastUtil.show(ContactSelectActivity.this, "推荐成功！");
				// The recommendation saved in preferences is sent as a notice only after the
				// server confirms the recommendation.
				sendPendingMessage();
				selectedIds = "";
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		recommendApi = RequestManager.getInstance(this);

		if (mode == 301) {
			selectedIds = getIntent().getStringExtra(AppConstants.EXTRA_SELECTED_IDS);
			contactPage.adapter.setSelectMode(1);
		} else {
			if (mode == 302) {
				// An int extra concatenated to a string gives "0" when it is missing, which the
				// string comparison then rejects.
				inviteId = "" + getIntent().getIntExtra(AppConstants.EXTRA_INVITE_ID, 0);
				if (!inviteId.equals("0")) {
					inviteDialog = new DlgSendMsg(ContactSelectActivity.this);
					inviteDialog.setOnSendListener(new InviteSendListener(this));
					contactPage.adapter.setSelectMode(1);
				} else {
					ToastUtil.show(ContactSelectActivity.this, getString(R.string.app_error_hint));
				}
			} else if (mode == 303) {
				recommendId = "" + getIntent().getIntExtra(AppConstants.EXTRA_RECOMMEND_ID, 0);
				if (!recommendId.equals("0")) {
					// 推荐好友弹出框
					recommendDialog = new DlgSendMsg(ContactSelectActivity.this);
					recommendDialog.setOnSendListener(new RecommendSendListener(this));
					contactPage.adapter.setSelectMode(1);
				} else {
					ToastUtil.show(ContactSelectActivity.this, getString(R.string.app_error_hint));
				}
			} else {
				contactPage.adapter.setSelectMode(0);
			}
		}
		// Only @ mode has pre-selected ids at this point; in the other modes the null default is
		// passed.
		contactPage.setCallUsers(selectedIds);
		contactPage.loadPage(500);
		// Runs after the dialogs are created but before any of their send callbacks can fire.
		inviteApi = BbsApi.getInstance(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			recoverFromSavedState();
		} else {
			logTag = "ContactSelectActivity"; // ActivitySearch.onCreate has run initViews
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
