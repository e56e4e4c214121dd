/*
 * Builds request parameters for activity, user, photo, attention, group, tag, point and feedback
 * endpoints, and sends each one through the HttpRequestHelper the caller passes in, tagged with
 * the caller's request id. Nothing is parsed or returned here, and replies reach whatever callback
 * that helper was given. The value passed after the id varies by method: a boxed request code, a
 * page-dependent code, a UserVoInfo, or null. The class keeps the application context and App, and
 * uses App for the current user's account and the package version code.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import wk.frame.app.AppConfig;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.module.security.EncryptUtil;

public class ServerApi {

	private static ServerApi instance;
	private Context context;
	private App app;

	private ServerApi(Context context) {
		this.context = context.getApplicationContext();
		this.app = (App) this.context.getApplicationContext();
	}

	/**
	 * The instance is created on the first call, and the context given on later calls is ignored.
	 */
	public static ServerApi getInstance(Context context) {
		if (instance == null) {
			instance = new ServerApi(context);
		}
		return instance;
	}

	/**
	 * 我创建的活动列表
	 */
	public void loadCreateActList(int id, String otherAccount, int page, int request, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		// Passing a null uptTime leaves out the upDate parameter.
		loadCreateActList(id, otherAccount, page, request, null, bLoadingDialog, mHttpHelper);
	}

	/**
	 * Requests the activities created by otherAccount, ten per page, and sends the device position
	 * from Constants.longitude and Constants.latitude. The request code is boxed and forwarded
	 * with the call, and bLoadingDialog is passed on unchanged.
	 */
	public void loadCreateActList(int id, String otherAccount, int page, int request, String uptTime, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", otherAccount);
		params.put("page", page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		if (TextUtils.isEmpty(AppConfig.userKey))
			params.put("userToken", "YOUR_GUEST_TOKEN");
		if (uptTime != null)
			params.put("upDate", uptTime);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/act/getCreateActList.d", params, id, Integer.valueOf(request), bLoadingDialog);
	}

	/**
	 * 我参加的活动
	 */
	public void loadAttendActList(int id, String otherAccount, int page, int request, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		loadAttendActList(id, otherAccount, page, request, null, bLoadingDialog, mHttpHelper);
	}

	/**
	 * Sends the same parameters as loadCreateActList, to the attended-activities endpoint.
	 */
	public void loadAttendActList(int id, String otherAccount, int page, int request, String uptTime, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", otherAccount);
		params.put("page", page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		if (TextUtils.isEmpty(AppConfig.userKey))
			params.put("userToken", "YOUR_GUEST_TOKEN");
		if (uptTime != null)
			params.put("upDate", uptTime);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/act/getAttendActList.d", params, id, Integer.valueOf(request), bLoadingDialog);
	}

	/**
	 * 我收藏的活动
	 */
	public void loadCollectionActList(int id, String otherAccount, int page, int request, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		loadCollectionActList(id, otherAccount, page, request, null, bLoadingDialog, mHttpHelper);
	}

	/**
	 * Sends the same parameters as loadCreateActList, to the collected-activities endpoint.
	 */
	public void loadCollectionActList(int id, String otherAccount, int page, int request, String uptTime, boolean bLoadingDialog, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", otherAccount);
		params.put("page", page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		if (TextUtils.isEmpty(AppConfig.userKey))
			params.put("userToken", "YOUR_GUEST_TOKEN");
		if (uptTime != null)
			params.put("upDate", uptTime);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/act/getCollectionActList.d", params, id, Integer.valueOf(request), bLoadingDialog);
	}

	/**
	 * 获取用户个人信息
	 */
	public void loadUserInfo(int id, String otherAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// This endpoint identifies the user as "account", whereas the photo and activity list
		// endpoints use "userId".
		params.put("account", otherAccount);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/getUserInfo.d", params, id, null, false);
	}

	/**
	 * 查询个人相册
	 */
	public void loadUserPhotos(int id, String otherAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", otherAccount);
		// Always asks for the first page of 20 photos.
		params.put("page", 1);
		params.put("pageSize", 20);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/getUserPhotos.d", params, id, null, false);
	}

	/**
	 * 朋友列表
	 */
	public void loadAttentionList(int id, String keyword, int page, String otherAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(keyword))
			params.put("key", keyword);
		params.put("page", page);
		params.put("pageSize", "50");
		params.put("account", otherAccount);
		// The value forwarded with the request is 100 for page 1 and 200 for any later page, so
		// page 3 gives 200.
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/getAttentionList.d", params, id, Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	/**
	 * 兴趣圈 接口
	 */
	public void loadUserGroupList(int id, String keyword, int page, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// Lists the groups of the current user, taking the account from the object that
		// app.updateNetworkType() returns.
		params.put("userId", app.updateNetworkType().getAccount());
		if (!TextUtils.isEmpty(keyword))
			params.put("key", keyword);
		params.put("page", page);
		params.put("pageSize", "100");
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/group/getUserGroupList.d", params, id, Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	/**
	 * 上传个人相册
	 */
	public void uploadUserPhotos(int id, String images, UserVoInfo userInfoEx, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("photoImages", images);
		// userInfoEx is forwarded with the request rather than sent as a parameter.
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/uploadUserPhotos.d", params, id, userInfoEx, false);
	}

	/**
	 * 修改个人信息
	 */
	public void updateUserInfo(int id, String nickName, int gender, String headImg, long facultyId, String signature,
			UserVoInfo userInfoEx, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// Only the fields that are set are sent: empty strings and a facultyId of 0 are left out,
		// while gender is always included. For example, an empty nickName and headImg, facultyId 0
		// and signature "hi" send only signature and gender.
		if (!TextUtils.isEmpty(nickName))
			params.put("nickName", nickName);
		if (facultyId != 0)
			params.put("facultyId", facultyId);
		if (!TextUtils.isEmpty(headImg))
			params.put("headImg", headImg);
		if (!TextUtils.isEmpty(signature))
			params.put("signature", signature);
		params.put("gender", gender);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/account/user/updateUserInfo.d", params, id, userInfoEx, true);
	}

	/**
	 * 获取个人基本数据
	 */
	public void loadUserStaticInfo(int id, String otherAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("account", otherAccount);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/getUserStaticInfo.d", params, id, null, false);
	}

	/**
	 * 修改密码
	 */
	public void updateAccountPwd(int id, String oldPwd, String psw, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// Both passwords are passed through EncryptUtil.encrypt before sending, the old one as
		// "oldPwd" and the new one as "pwd".
		params.put("oldPwd", EncryptUtil.encrypt(oldPwd, null));
		params.put("pwd", "" + EncryptUtil.encrypt(psw, null));
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/account/updateAccountPwd.d", params, id, null, true);
	}

	/**
	 * 查询是否关注
	 */
	public void loadAttentionStatus(int id, String attentionAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// This endpoint names the target "attentionAccount", while addAttention and
		// deleteAttention use "attentionUser".
		params.put("attentionAccount", attentionAccount);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/getAttentionStatus.d", params, id, null, false);
	}

	/**
	 * 添加关注
	 */
	public void addAttention(int id, String attentionAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("attentionUser", attentionAccount);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/addAttention.d", params, id, null, true);
	}

	/**
	 * 取消关注
	 */
	public void deleteAttention(int id, String attentionAccount, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("attentionUser", attentionAccount);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/deleteAttention.d", params, id, null, true);
	}

	/**
	 * 查看赋分任务接口
	 */
	public void loadTaskStatus(int id, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// Sends an empty parameter set.
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/point/getUserPointTypeTask.d", params, id, null, true);
	}

	public void loadUserTotalPoint(int reqId, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/getUserTotalPoint.d", params, reqId, null, true);
	}

	public void addFeedBack(int id, String uaccount, String msg, String linkInfo, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", uaccount);
		params.put("content", msg);
		params.put("email", linkInfo);
		// The feedback includes the installed versionCode from app.loadPackageInfo().
		params.put("versionCode", app.loadPackageInfo().versionCode);
		mHttpHelper.request("http://www.api.host.example/service/mobile/api/user/addFeedBack.d", params, id, null, true);
	}

	public void loadFriendList(int id, String keyWords, String groupId, int page, HttpRequestHelper mAsyncHttpHelper) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(keyWords))
			params.put("key", keyWords);
		if (!TextUtils.isEmpty(groupId))
			params.put("groupId", groupId);
		// Here page is sent as a string, and 100 entries are requested per page; the forwarded
		// value again follows the rule of 100 for page 1 and 200 for later pages.
		params.put("page", "" + page);
		params.put("pageSize", "100");
		mAsyncHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/getFreindList.d", params, id, Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	/**
	 * 查询朋友中数量统计
	 */
	public void loadUserStatistics(int id, HttpRequestHelper mAsyncHttpHelper) {
		RequestParams params = new RequestParams();
		// Sends an empty parameter set.
		mAsyncHttpHelper.request("http://www.api.host.example/service/mobile/api/attention/loadUserStatistics.d", params, id, null, false);
	}

	/**
	 * 查询标签列表
	 */
	public void loadTagList(int id, int type, HttpRequestHelper mAsyncHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		mAsyncHttpHelper.request("http://www.api.host.example/service/mobile/api/user/loadTagList.d", params, id, null, false);
	}

	/**
	 * 查询用户标签列表
	 */
	public void loadUserTagList(int id, String account, HttpRequestHelper mAsyncHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("userId", account);
		mAsyncHttpHelper.request("http://www.api.host.example/service/mobile/api/user/loadUserTagList.d", params, id, null, false);
	}

	/**
	 * 添加标签
	 */
	public void addUserTag(int id, String addTag, String delTag, HttpRequestHelper mAsyncHttpHelper) {
		RequestParams params = new RequestParams();
		// Tag changes always apply to the current user's account. Each id list is sent only when
		// non-empty, so one call can add tags, remove them, or both.
		params.put("userId", app.updateNetworkType().getAccount());
		if (!TextUtils.isEmpty(addTag))
			params.put("addTagIds", addTag);
		if (!TextUtils.isEmpty(delTag))
			params.put("delIds", delTag);
		// Uses the three-argument form of request, which takes no forwarded value and no boolean.
		mAsyncHttpHelper.request("http://www.api.host.example/service/mobile/api/user/addUserTag.d", params, id);
	}

}
