/*
 * Keeps one DlgShowRole for the current page. getInstance switches to a new page and drops the old
 * dialog whenever a different context is passed. showRoleSelect builds the dialog when needed and
 * shows it on the page's decor view.
 */
package com.weltalor.dataaccess;

import android.app.Activity;
import android.content.Context;

import com.weltalor.view.popup.DlgShowRole;

/**
 * 秘密区的角色：弹出角色框，显示今天扮演的角色，可以换一个角色。
 */
public class RoleManager {

	private static RoleManager instance;
	private Context context;
	private DlgShowRole roleDialog;

	private RoleManager(Context context) {
		this.context = context;
	}

	/**
	 * 传入当前页面；页面变了时换用新的页面
	 */
	public static synchronized RoleManager getInstance(Context context) {
		if (instance == null) {
			instance = new RoleManager(context);
		} else if (instance.context != context) {
			instance.context = context;
			// Dropping the dialog makes the next show build one on the new page instead of reusing
			// the one made for the old page.
			instance.roleDialog = null;
		}
		return instance;
	}

	/**
	 * 在当前页面上弹出角色框
	 */
	public void showRoleSelect() {
		// Nothing is shown when the context is not an Activity or the page is already finishing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		if (roleDialog == null) {
			roleDialog = new DlgShowRole(context);
		}
		roleDialog.show(((Activity) context).getWindow().getDecorView());
	}
}
