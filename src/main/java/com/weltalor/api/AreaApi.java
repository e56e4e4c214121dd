/*
 * Sends the region, school, registration, login and account-sync requests and turns their replies
 * into beans or local storage. Every request goes through the inherited post() with the caller's
 * request code and a null tag, and parsing uses the inherited data helpers. handleLoginResult and
 * saveAccountUpdate write into the AppContext held by the instance and into local DAOs. For that
 * reason getInstance replaces the singleton whenever a different application object is passed.
 */
package com.weltalor.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.bean.City;
import com.weltalor.bean.College;
import com.weltalor.bean.Community;
import com.weltalor.bean.CommunitySimple;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.Province;
import com.weltalor.bean.SecretInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserRecommendVo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.RecommendFriendsDAO;
import com.weltalor.dao.SecretDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.utils.DateUtil;

import java.util.List;

/**
 * 地区（省、市、学校、院系）和注册、登录接口。
 */
public class AreaApi extends ApiParser {

	/**
	 * Shared instance. It is replaced, not updated, when the application object changes.
	 */
	private static AreaApi instance;

	protected AreaApi(Context context) {
		super(context);
	}

	public static synchronized AreaApi getInstance(Context context) {
		// 登录结果存到 context 所属的应用对象上，应用对象换了（如每个用例新建一个）就跟着换
		if (instance == null || (context != null && instance.context != context.getApplicationContext())) {
			instance = new AreaApi(context);
		}
		return instance;
	}

	public void requestProvinces(int requestType, HttpHelper httpHelper) {
		post("community/getProvinceList.d", new String[] {  }, requestType, null, false, httpHelper);
	}

	public void requestCities(int provinceId, int requestType, HttpHelper httpHelper) {
		post("community/getCityList.d", new String[] { "provinceId", String.valueOf(provinceId) }, requestType, null, false, httpHelper);
	}

	public void requestCommunities(int cityId, int requestType, HttpHelper httpHelper) {
		// requestSchools below uses the same endpoint and parameter, so only the caller's request
		// code tells the two replies apart.
		post("community/getCommunityList.d", new String[] { "cityId", String.valueOf(cityId) }, requestType, null, false, httpHelper);
	}

	public void requestSchools(int cityId, int requestType, HttpHelper httpHelper) {
		post("community/getCommunityList.d", new String[] { "cityId", String.valueOf(cityId) }, requestType, null, false, httpHelper);
	}

	public void requestVisitor(int requestCode, HttpHelper httpHelper) {
		// Same visitor request without a progress indicator. The overload below lets the caller
		// choose.
		post("account/visitorLogin.d", new String[] {  }, requestCode, null, false, httpHelper);
	}

	public void register(String accountName, String profileImgs, String gender, String email, String password, String communityIds, int requestCode, HttpHelper httpHelper) {
		// Null arguments are left out of the form, so a missing image or community list is simply
		// not sent. A progress indicator is shown.
		post("account/register.d", new String[] { "accountName", accountName, "profileImgs", profileImgs, "gender", gender, "email", email, "password", password, "communityIds", communityIds }, requestCode, null, true, httpHelper);
	}

	public void updateRegistInfo(String accountName, String gender, String email, String profileImgs, String password, int requestCode, HttpHelper httpHelper) {
		// Uses a different endpoint from register and sends no communityIds. Null fields are
		// omitted here too.
		post("account/user/updateUserInfo.d", new String[] { "accountName", accountName, "gender", gender, "email", email, "profileImgs", profileImgs, "password", password }, requestCode, null, true, httpHelper);
	}

	public List<Province> parseProvinces(String json) {
		return parseDataList(json, null, Province.class);
	}

	public List<City> parseCities(String json) {
		return parseDataList(json, null, City.class);
	}

	/**
	 * 学校列表：地区下的学校为Community（带commId），按名称搜索到的学校为CommunitySimple（带省市和地址）
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> parseCommunities(String json) {
		// The element type is chosen from the first item only. No commId plus an address or
		// provinceName means search results (CommunitySimple). Anything else, including an empty
		// or non-object list, is read as Community. The cast is unchecked, so T must match.
		JsonElement data = dataElement(json);
		if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0
				&& data.getAsJsonArray().get(0).isJsonObject()) {
			JsonObject first = data.getAsJsonArray().get(0).getAsJsonObject();
			if (!first.has("commId") && (first.has("address") || first.has("provinceName"))) {
				return (List<T>) toList(data, CommunitySimple.class);
			}
		}
		return (List<T>) toList(data, Community.class);
	}

	public List<College> parseColleges(String json) {
		return parseDataList(json, null, College.class);
	}

	/**
	 * 请求游客身份
	 */
	public void requestVisitor(int requestCode, HttpHelper httpHelper, boolean showProgress) {
		post("account/visitorLogin.d", new String[] {}, requestCode, null, showProgress, httpHelper);
	}

	/**
	 * 登录结果：成功时保存登录用户，返回是否登录成功
	 */
	public boolean handleLoginResult(String json) {
		if (!isSuccess(json)) {
			return false;
		}
		// 读成 UserVoInfo（User 的子类），游客标记、令牌等两代页面共用的字段不丢
		User user = parseDataObject(json, null, UserVoInfo.class);
		// A success reply whose data is not an object leaves the login unsaved and returns false.
		if (user == null) {
			return false;
		}
		((AppContext) context).setLoginUser(user);
		// 嘻游圈的身份：本机为这个用户保存的最近一个，没有时用默认身份
		List<SecretInfos> secrets = SecretDAO.getInstance(context).findByBelongUserId(user.getUserId());
		// Takes the first stored entry for this user, or a new one. Either way it is stamped with
		// the user id before being stored on the app.
		SecretInfos secret = secrets != null && secrets.size() > 0 ? secrets.get(0) : new SecretInfos();
		secret.setBelongUserId(user.getUserId());
		((AppContext) context).setSecret(secret);
		return true;
	}

	public boolean parseLoginResult(String json) {
		return handleLoginResult(json);
	}

	/**
	 * 忘记密码：请求把重置密码发到注册邮箱
	 */
	public void requestResetPsw(String email, int requestCode, HttpHelper httpHelper) {
		post("account/resetPassword.d", new String[] { "email", email }, requestCode, null, true, httpHelper);
	}

	/**
	 * 重置密码是否成功
	 */
	public boolean parseResetPswResult(String json) {
		// Only the reply code is checked; data is ignored.
		return isSuccess(json);
	}

	public boolean handleResetResult(String json) {
		return parseResetPswResult(json);
	}

	/**
	 * 请求上次更新之后账号资料和好友的变化
	 */
	public void requestAccountUpdate(String lastUpdateAccountTime, String lastUpdateContactTime, int requestCode, HttpHelper httpHelper, boolean showProgress) {
		// Null timestamps are omitted from the form.
		post("account/getAccountUpdate.d", new String[] { "lastUpdateAccountTime", lastUpdateAccountTime, "lastUpdateContactTime", lastUpdateContactTime }, requestCode, null, showProgress, httpHelper);
	}

	/**
	 * 保存账号更新的结果：data中user为新的资料（没有变化时为空），friends为有变化的好友（连同黑名单中的人，各在其分组中），groups为好友分组，recommends为推荐的同学（存入推荐好友表，并发出“可能认识的同学”通知）；保存后记下更新时间
	 */
	public void saveAccountUpdate(String json) {
		// Needs a current user on AppContext. Its id owns every friend and recommendation saved
		// below.
		User current = ((AppContext) context).getCurrentUser();
		User user = parseDataObject(json, "user", UserVoInfo.class);
		// The returned user replaces the current one only when the ids match, so an empty or
		// different user section changes nothing.
		if (user != null && user.getUserId() != null && user.getUserId().equals(current.getUserId())) {
			((AppContext) context).setCurrentUser(user);
		}
		UserDAO userDao = UserDAO.getInstance(context);
		for (User friend : parseDataList(json, "friends", User.class)) {
			friend.setBelongUserId(current.getUserId());
			// A known friend is updated and moved to the group given in the reply. An unknown
			// friend is inserted.
			if (userDao.exists(friend.getUserId(), current.getUserId())) {
				userDao.updateFromUser(current.getUserId(), friend);
				userDao.moveToGroup(friend.getUserId(), friend.getGroupId(), current.getUserId());
			} else {
				userDao.insert(friend);
			}
		}
		// A missing groups section passes an empty list.
		GroupNewDAO.getInstance(context).saveGgroupInfos(parseDataList(json, "groups", GroupNew.class));
		List<UserRecommendVo> recommends = parseDataList(json, "recommends", UserRecommendVo.class);
		for (UserRecommendVo recommend : recommends) {
			recommend.setBelongUserId(current.getUserId());
		}
		// The owner id is set on each recommendation and also passed with the list. An empty
		// section passes an empty list.
		RecommendFriendsDAO.getInstance(context).saveAll(recommends, current.getUserId(), true);
		AppPreferences preferences = AppPreferences.getInstance(context);
		// Both stored times are the local time of saving, not a time from the reply.
		preferences.saveAccountUpdateTime(DateUtil.getCurrentDataStr());
		preferences.saveContactUpdateTime(DateUtil.getCurrentDataStr());
	}

	/**
	 * 请求未读的聊天消息（data为消息数组）
	 */
	public void requestChatData(int requestCode, HttpHelper httpHelper) {
		post("chat/getUnreadMsgs.d", new String[] {}, requestCode, null, false, httpHelper);
	}

	/**
	 * 学校的学院列表
	 */
	public void requestColleges(String communityIds, int requestCode, HttpHelper httpHelper) {
		post("community/getCollegeList.d", new String[] { "communityIds", communityIds }, requestCode, null, false, httpHelper);
	}

	/**
	 * 按名称搜索学校；结果为direction（500第一页，600下一页）
	 */
	public void searchCommunity(String keyword, int pageNo, int pageSize, int direction, HttpHelper httpHelper) {
		// direction doubles as the request code, so first-page and next-page replies can be told
		// apart.
		post("community/searchCommunity.d", new String[] { "keyword", keyword, "pageNo", String.valueOf(pageNo), "pageSize", String.valueOf(pageSize) }, direction, null, false, httpHelper);
	}

	/**
	 * 游客填写昵称和学校
	 */
	public void updateVisitorInfo(int requestCode, String userId, String userName, String communityId, HttpHelper httpHelper) {
		// Shows a progress indicator. Null fields are omitted.
		post("account/updateVisitorInfo.d", new String[] { "userId", userId, "userName", userName, "communityId", communityId }, requestCode, null, true, httpHelper);
	}
}
