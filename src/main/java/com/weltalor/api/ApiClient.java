/*
 * Sends friend, group and user-search requests and parses their replies into beans or lists. Every
 * request except requestBbsCheck takes its result code from the caller; requestBbsCheck always
 * uses 325. Some methods are aliases: sendAddFriend calls agreeFriend, and getUser calls
 * parseUser.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.BbsCheckResultInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.User;
import com.weltalor.global.HttpHelper;

import java.util.List;
import com.weltalor.bean.NoticeInfos;

/**
 * 好友、分组、通讯录接口。
 */
public class ApiClient extends ApiParser {

	private static ApiClient instance;

	protected ApiClient(Context context) {
		super(context);
	}

	/**
	 * The instance is created lazily, and the context from the first call is the one kept.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	public void findUsersByKeyword(String pageSize, String pageNo, String keyword, int requestType, int loadMode, HttpHelper httpHelper) {
		// This method and searchContacts hit the same endpoint. This one shows no progress and
		// tags the reply with loadMode for paging; searchContacts shows progress and sends no tag.
		post("user/searchUserList.d", new String[] { "pageSize", pageSize, "pageNo", pageNo, "keyword", keyword }, requestType, loadMode, false, httpHelper);
	}

	public void searchContacts(String pageSize, String pageNo, String keyword, int requestType, HttpHelper httpHelper) {
		post("user/searchUserList.d", new String[] { "pageSize", pageSize, "pageNo", pageNo, "keyword", keyword }, requestType, null, true, httpHelper);
	}

	public void moveToGroup(String groupId, String friendId, String oldGroupId, int requestCode, HttpHelper httpHelper) {
		post("friend/moveToGroup.d", new String[] { "groupId", groupId, "friendId", friendId, "oldGroupId", oldGroupId }, requestCode, null, true, httpHelper);
	}

	public void requestBbsCheck(String checkItems, HttpHelper httpHelper) {
		// This is the only request here with a fixed code, 325, and no tag. checkItems is sent
		// exactly as given.
		post("bbs/checkBbsUpdate.d", new String[] { "checkItems", checkItems }, 325, null, false, httpHelper);
	}

	public void requestGroupList(String userId, int requestCode, HttpHelper httpHelper) {
		post("friend/getGroupList.d", new String[] { "userId", userId }, requestCode, null, false, httpHelper);
	}

	public void requestManagerList(String moduleId, int requestCode, int loadMode, HttpHelper httpHelper) {
		// loadMode comes back as the tag, and no progress is shown.
		post("module/getManagerList.d", new String[] { "moduleId", moduleId }, requestCode, loadMode, false, httpHelper);
	}

	public List<BbsCheckResultInfos> parseBbsCheckResults(String json) {
		return parseDataList(json, null, BbsCheckResultInfos.class);
	}

	public GroupNew parseGroup(String json) {
		return parseDataObject(json, null, GroupNew.class);
	}

	public List<GroupNew> parseGroupList(String json) {
		return parseDataList(json, null, GroupNew.class);
	}

	public User parseUser(String json) {
		return parseDataObject(json, null, User.class);
	}

	public List<User> parseUsers(String json) {
		return parseDataList(json, null, User.class);
	}

	/**
	 * 删除好友
	 */
	public void deleteFriend(String groupId, String userId, String friendId, int requestCode, HttpHelper httpHelper) {
		// friendId comes back as the tag with the reply, identifying which friend was deleted.
		post("friend/deleteFriend.d", new String[] { "groupId", groupId, "userId", userId, "friendId", friendId }, requestCode, friendId, true, httpHelper);
	}

	/**
	 * 发送好友请求，message 为验证消息
	 */
	public void addFriend(String friendId, String message, int requestCode, HttpHelper httpHelper) {
		post("friend/addFriend.d", new String[] { "friendId", friendId, "message", message }, requestCode, null, true, httpHelper);
	}

	/**
	 * 按地区、学校和范围查找用户；结果为requestType，附带loadMode（500刷新，600加载更多）
	 */
	public void findUsers(String areaId, String communityId, String pageNo, int scope, String keyword, int requestType, int loadMode, boolean showProgress, HttpHelper httpHelper) {
		// scope is sent as a decimal string; for example, 2 becomes "2".
		post("user/findUsers.d", new String[] { "areaId", areaId, "communityId", communityId, "pageNo", pageNo, "scope", String.valueOf(scope), "keyword", keyword }, requestType, loadMode, showProgress, httpHelper);
	}

	/**
	 * 同意好友申请，把对方加入分组groupId；返回对方的资料，结果附带通知
	 */
	public void agreeFriend(String groupId, String message, String userId, String friendId, int requestCode, NoticeInfos notice, HttpHelper httpHelper) {
		// The notice being answered comes back as the tag with the reply.
		post("friend/agreeFriend.d", new String[] { "groupId", groupId, "message", message, "userId", userId, "friendId", friendId }, requestCode, notice, true, httpHelper);
	}

	public void sendAddFriend(String groupId, String message, String userId, String friendId, int requestCode, NoticeInfos notice, HttpHelper httpHelper) {
		// This is the same as agreeFriend: same endpoint, parameters, tag and progress flag.
		agreeFriend(groupId, message, userId, friendId, requestCode, notice, httpHelper);
	}

	/**
	 * 新建通讯录分组；返回新建的分组
	 */
	public void createGroup(String groupName, String userId, int requestCode, HttpHelper httpHelper) {
		// The new group's name comes back as the tag with the reply.
		post("friend/createGroup.d", new String[] { "groupName", groupName, "userId", userId }, requestCode, groupName, true, httpHelper);
	}

	public User getUser(String json) {
		// Same result as parseUser.
		return parseUser(json);
	}
}
