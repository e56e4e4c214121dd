package com.weltalor.activity.msg;

import io.rong.imlib.RongIMClient;

/**
 * The chat user is now in the blacklist: the row offers to take them out again.
 */
class AddBlacklistCallback extends RongIMClient.OperationCallback {

	final ChatSettingActivity activity;

	AddBlacklistCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.inBlacklist = true;
		activity.blackListText.setText("移出黑名单");
		activity.showToast("已加入黑名单");
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		activity.showToast("加入黑名单失败");
	}
}
