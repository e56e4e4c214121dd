package com.weltalor.activity.msg;

import android.content.DialogInterface;

import com.weltalor.data.cache.MsgDao;

/**
 * "是": deletes every stored message of the private chat (ct 100) with this user for the current
 * account.
 */
class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {

	final ChatSettingActivity activity;

	DeleteRecordConfirmListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MsgDao.getInstance(activity).delete("belongAccount = ? AND ct = ? AND msgKey = ?", new String[] {
				activity.app.updateNetworkType().getAccount(), "100", activity.userInfo.getAccount() });
		activity.showToast("聊天记录已删除");
	}
}
