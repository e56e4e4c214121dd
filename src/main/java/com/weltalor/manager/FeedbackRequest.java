/*
 * Adds a password change call to the feedback API base class, behind one shared instance.
 */
package com.weltalor.manager;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 意见反馈接口，设置页以这个名字使用。
 */
public class FeedbackRequest extends com.weltalor.api.FeedbackRequest {

	/** 修改密码的请求码 */
	public static final int CHANGE_PASSWORD = 4241;

	private static FeedbackRequest instance;

	protected FeedbackRequest(Context context) {
		super(context);
	}

	public static synchronized FeedbackRequest getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackRequest(context);
		}
		return instance;
	}

	/**
	 * 修改密码：旧密码、新密码与确认的新密码
	 */
	public void changePassword(String oldPassword, String newPassword, String confirmPassword, HttpHelper httpHelper) {
		// The parameters go as alternating key and value entries: oldPwd, pwd, confirmPwd. The
		// result arrives on httpHelper's listener with request code CHANGE_PASSWORD.
		post("account/updateAccountPwd.d", new String[] { "oldPwd", oldPassword, "pwd", newPassword, "confirmPwd", confirmPassword },
				CHANGE_PASSWORD, null, true, httpHelper);
	}

	public boolean isChangePasswordSuccess(String json) {
		// Success is judged by the base class's generic check.
		return isSuccess(json);
	}
}
