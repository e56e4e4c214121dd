package com.weltalor.activity.msg;

import io.rong.imlib.RongIMClient;

/**
 * Takes the blacklist state of the chat user from IM and shows the matching action on the row.
 */
class BlacklistStatusCallback extends RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> {

	final ChatSettingActivity activity;

	BlacklistStatusCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RongIMClient.BlacklistStatus status) {
		activity.inBlacklist = status == RongIMClient.BlacklistStatus.IN_BLACK_LIST;
		activity.blackListText.setText(activity.inBlacklist ? "移出黑名单" : "加入黑名单");
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		// The state stays unknown, so the row keeps offering to add.
		activity.log("getBlacklistStatus " + errorCode);
	}
}
