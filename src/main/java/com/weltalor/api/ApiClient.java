package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.BbsCheckResultInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.User;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 好友、分组、通讯录接口。
 */
public class ApiClient extends ApiParser {

	private static ApiClient instance;

	protected ApiClient(Context context) {
		super(context);
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	public void findUsersByKeyword(String pageSize, String pageNo, String keyword, int requestType, int loadMode, HttpHelper httpHelper) {
		post("user/searchUserList.d", new String[] { "pageSize", pageSize, "pageNo", pageNo, "keyword", keyword }, requestType, loadMode, false, httpHelper);
	}

	public void searchContacts(String pageSize, String pageNo, String keyword, int requestType, HttpHelper httpHelper) {
		post("user/searchUserList.d", new String[] { "pageSize", pageSize, "pageNo", pageNo, "keyword", keyword }, requestType, null, true, httpHelper);
	}

	public void moveToGroup(String groupId, String friendId, String oldGroupId, int requestCode, HttpHelper httpHelper) {
		post("friend/moveToGroup.d", new String[] { "groupId", groupId, "friendId", friendId, "oldGroupId", oldGroupId }, requestCode, null, true, httpHelper);
	}

	public void requestBbsCheck(String checkItems, HttpHelper httpHelper) {
		post("bbs/checkBbsUpdate.d", new String[] { "checkItems", checkItems }, 325, null, false, httpHelper);
	}

	public void requestGroupList(String userId, int pageNo, HttpHelper httpHelper) {
		post("friend/getGroupList.d", new String[] { "userId", userId, "pageNo", String.valueOf(pageNo) }, 324, null, false, httpHelper);
	}

	public void requestManagerList(String moduleId, int requestCode, int loadMode, HttpHelper httpHelper) {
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
}
