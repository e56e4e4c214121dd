/*
 * Friend and circle requests on top of ApiClient. Each takes a caller-chosen request code, and
 * changes pass the affected id back as tag. moveToBlacklist and agreeFriendRequest only forward to
 * addToBlacklist and the inherited agreeFriend.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiClient;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.global.HttpHelper;

/**
 * 好友接口。
 */
public class FriendManager extends ApiClient {

	private static FriendManager instance;

	protected FriendManager(Context context) {
		super(context);
	}

	public static synchronized FriendManager getInstance(Context context) {
		if (instance == null) {
			instance = new FriendManager(context);
		}
		return instance;
	}

	/**
	 * 把好友移入黑名单；结果附带好友id
	 */
	public void addToBlacklist(String userId, String friendId, int requestCode, HttpHelper httpHelper) {
		// The friendId tag tells the handler which friend the answer is about.
		post("friend/addToBlacklist.d", new String[] { "userId", userId, "friendId", friendId }, requestCode, friendId, true, httpHelper);
	}

	public void moveToBlacklist(String userId, String friendId, int requestCode, HttpHelper httpHelper) {
		// Forwards its arguments unchanged.
		addToBlacklist(userId, friendId, requestCode, httpHelper);
	}

	/**
	 * 删除通讯录分组；结果附带分组id
	 */
	public void deleteGroup(String userId, String groupId, int requestCode, HttpHelper httpHelper) {
		// The group id comes back as the tag, so the handler knows which group the answer is
		// about.
		post("friend/deleteGroup.d", new String[] { "userId", userId, "groupId", groupId }, requestCode, groupId, true, httpHelper);
	}

	public void agreeFriendRequest(String groupId, String message, String userId, String friendId, int requestCode, NoticeInfos notice, HttpHelper httpHelper) {
		// Forwards its arguments unchanged, in the same order, to agreeFriend from ApiClient.
		agreeFriend(groupId, message, userId, friendId, requestCode, notice, httpHelper);
	}

	/**
	 * 用户加入或关注的圈子（data为圈子数组）
	 */
	public void requestBbsList(String userId, int requestCode, boolean showProgress, HttpHelper httpHelper) {
		// showProgress goes straight into the flag slot that the other requests fill with a fixed
		// true or false.
		post("bbs/getMyBbsList.d", new String[] { "userId", userId }, requestCode, null, showProgress, httpHelper);
	}
}
