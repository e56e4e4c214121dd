/*
 * Handles OK on the settings page's confirm dialog, branching only on the result code.
 */
package com.weltalor.page.setting;

import com.weltalor.global.AppConstants;
import com.weltalor.page.login.NewStartActivity;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 设置页的确认框（标记见 SettingActivity：1 注销，2 退出，3~6 清除缓存）。
 */
public class OkListener implements DlgOkCancel.OnOkListener {
	private static final int LOGOUT = 1;
	private static final int EXIT = 2;
	private final SettingActivity page;

	public OkListener(SettingActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		if (resultCode == LOGOUT) {
			// 注销：清掉登录状态和会话，关闭其它页面，回到启动页
			page.itemAdapter.putBoolean(AppConstants.KEY_LOGGED_IN, false);
			page.itemAdapter.savePassword("");
			if (page.appManager != null) {
				page.appManager.disconnect();
			}
			page.appContext.clearSession();
			// The exit broadcast goes out before the start page opens, so the other open pages are
			// told to close first.
			page.sendBroadcastAction(AppConstants.ACTION_EXIT, "");
			page.openPage(NewStartActivity.class);
			page.finish();
		} else if (resultCode == EXIT) {
			// 退出：断开 IM，关闭所有页面
			if (page.appManager != null) {
				page.appManager.disconnect();
			}
			page.sendBroadcastAction(AppConstants.ACTION_EXIT, "");
			page.finish();
		} else {
			// Every other result code is passed to the page's runTask.
			page.runTask(resultCode);
		}
	}
}
