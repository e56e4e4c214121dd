package com.weltalor.activity.msg;

import com.weltalor.dao.UserDAO;
import com.weltalor.global.App;

import io.rong.imlib.RongIMClient;

/**
 * The chat user is out of the blacklist: the row offers to add them again, and the stored contact
 * leaves the blacklist group as the name card's 移出黑名单 takes it.
 */
class RemoveBlacklistCallback extends RongIMClient.OperationCallback {

	final ChatSettingActivity activity;

	RemoveBlacklistCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.inBlacklist = false;
		UserDAO.getInstance(activity).deleteByUserIdAndBelongUser(activity.userInfo.getAccount(),
				((App) activity.getApplication()).getCurrentUser().getUserId());
		activity.blackListText.setText("加入黑名单");
		activity.showToast("已移出黑名单");
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		activity.showToast("移出黑名单失败");
	}
}
