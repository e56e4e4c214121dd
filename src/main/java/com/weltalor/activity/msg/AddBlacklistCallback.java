package com.weltalor.activity.msg;

import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.App;

import io.rong.imlib.RongIMClient;

/**
 * The chat user is now in the blacklist: the row offers to take them out again, and the stored
 * contacts file them in the blacklist group, where the contacts page and the name card read it.
 */
class AddBlacklistCallback extends RongIMClient.OperationCallback {

	final ChatSettingActivity activity;

	AddBlacklistCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.inBlacklist = true;
		String me = ((App) activity.getApplication()).getCurrentUser().getUserId();
		UserDAO.getInstance(activity).fileInGroup(activity.userInfo.getAccount(), activity.userInfo,
				GroupNewDAO.getInstance(activity).findIdByTypeAndUser("0", me), me);
		activity.blackListText.setText("移出黑名单");
		activity.showToast("已加入黑名单");
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		activity.showToast("加入黑名单失败");
	}
}
