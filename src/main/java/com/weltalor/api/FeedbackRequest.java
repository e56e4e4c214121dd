/*
 * Sends account and message-setting requests through the caller's HttpHelper, each with a fixed
 * request code. These cover the message switch, password change, feedback and notices. Results
 * arrive asynchronously. isChangePasswordSuccess only checks the generic success state of the
 * returned JSON.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 消息设置接口。
 */
public class FeedbackRequest extends ApiParser {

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

	public void requestSetOpenMsg(String isOpen, HttpHelper httpHelper) {
		// isOpen is both the parameter and the tag, so the 4232 result carries the value that was
		// asked for.
		post("user/setOpenMsg.d", new String[] { "isOpen", isOpen }, 4232, isOpen, true, httpHelper);
	}

	/** 修改密码的请求编号 */
	public static final int CHANGE_PASSWORD = 4231;
	/** 提交反馈的请求编号 */
	public static final int SUBMIT_FEEDBACK = 5001;
	/** 推荐、转发后发给对方的提醒的请求编号 */
	public static final int SEND_NOTICE = 4234;

	/**
	 * 修改密码（新密码输入两次）；结果CHANGE_PASSWORD
	 */
	public void changePassword(String oldPassword, String newPassword, String confirmPassword, HttpHelper httpHelper) {
		// All three passwords are sent as given; this method does not compare the two new ones.
		post("account/changePassword.d", new String[] { "oldPassword", oldPassword, "newPassword", newPassword, "confirmPassword", confirmPassword }, CHANGE_PASSWORD, null, true, httpHelper);
	}

	public boolean isChangePasswordSuccess(String json) {
		// Checks only isSuccess on the JSON, not which request it answers.
		return isSuccess(json);
	}

	/**
	 * 提交意见反馈；结果5001
	 */
	public void submit(String userId, String version, String description, String images, String email, String phone, String option, HttpHelper httpHelper) {
		// All seven fields are sent as strings as given, null included, with code 5001.
		post("user/submitFeedback.d", new String[] { "userId", userId, "version", version, "description", description, "images", images, "email", email, "phone", phone, "option", option }, SUBMIT_FEEDBACK, null, true, httpHelper);
	}

	/**
	 * 推荐（type 3）或转发（type 2）之后，给相关的人发提醒；id为推荐的用户或转发的帖子
	 */
	public void sendNotice(Long id, String content, String userId, int type, HttpHelper httpHelper) {
		// id is a Long, so String.valueOf uses its Object form: 9 becomes "9", and null becomes
		// "null". The same id is the tag of the SEND_NOTICE result.
		post("notice/sendNotice.d", new String[] { "id", String.valueOf(id), "content", content, "userId", userId, "type", String.valueOf(type) }, SEND_NOTICE, id, false, httpHelper);
	}
}
