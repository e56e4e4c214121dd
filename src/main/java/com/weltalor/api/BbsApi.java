package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 圈子（社团、兴趣圈、班级、院系）的创建、列表、成员接口。
 */
public class BbsApi extends ApiParser {

	private static BbsApi instance;

	protected BbsApi(Context context) {
		super(context);
	}

	public static synchronized BbsApi getInstance(Context context) {
		if (instance == null) {
			instance = new BbsApi(context);
		}
		return instance;
	}

	public void getOrgBbsList(String targetId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getOrgBbsList.d", new String[] { "targetId", targetId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getOrgBbsList(String targetId, String keyword, String bbsType, String auth, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getOrgBbsList.d", new String[] { "targetId", targetId, "keyword", keyword, "bbsType", bbsType, "auth", auth, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getInterestBbsList(String targetId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getInterestBbsList.d", new String[] { "targetId", targetId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getInterestBbsList(String targetId, String keyword, String bbsType, String auth, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getInterestBbsList.d", new String[] { "targetId", targetId, "keyword", keyword, "bbsType", bbsType, "auth", auth, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestBbsList(String targetId, String orgId, String keyword, String categoryId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getMusicBbsList.d", new String[] { "targetId", targetId, "orgId", orgId, "keyword", keyword, "categoryId", categoryId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestClassBbsList(String keyword, String orgId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getClassBbsList.d", new String[] { "keyword", keyword, "orgId", orgId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestDepartmentBbsList(String keyword, String orgId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getDepartmentBbsList.d", new String[] { "keyword", keyword, "orgId", orgId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestBbsMembers(String bbsId, String pageNo, String pageSize, int loadMode, boolean isAudit, HttpHelper httpHelper) {
		post("bbs/getBbsMembers.d", new String[] { "bbsId", bbsId, "pageNo", pageNo, "pageSize", pageSize, "isAudit", String.valueOf(isAudit) }, isAudit ? 3134 : 3131, loadMode, true, httpHelper);
	}

	/**
	 * 授予（grant为true）或解除圈子成员的管理员身份
	 */
	public void updateBbsUserAuth(BbsUserInfos user, boolean grant, HttpHelper httpHelper) {
		post("bbs/updateBbsUserAuth.d", new String[] { "userName", user.getUserName(), "isSys", grant ? "1" : "2" }, 3135, 0, false, httpHelper);
	}

	/**
	 * 新建（bbsId为null）或修改圈子
	 */
	public void createOrUpdateBbs(String bbsId, String faceImg, String backgroundImg, String bbsName, String bbsSign, String bbsType, String bbsSmark, String applyName, String jobName, String applyPhone, String grades, String auth, String idCardImg, String collegeId, String classId, String cardNum, String isAudit, String categoryId, HttpHelper httpHelper) {
		post("bbs/saveBbs.d", new String[] { "bbsId", bbsId, "faceImg", faceImg, "backgroundImg", backgroundImg, "bbsName", bbsName, "bbsSign", bbsSign, "bbsType", bbsType, "bbsSmark", bbsSmark, "applyName", applyName, "jobName", jobName, "applyPhone", applyPhone, "grades", grades, "auth", auth, "idCardImg", idCardImg, "collegeId", collegeId, "classId", classId, "cardNum", cardNum, "isAudit", isAudit, "categoryId", categoryId }, 3127, null, true, httpHelper);
	}

	public void postBbs(String bbsId, String faceImg, String backgroundImg, String bbsName, String bbsSign, String bbsType, String bbsSmark, String applyName, String jobName, String applyPhone, String grades, String auth, String idCardImg, String collegeId, String classId, String cardNum, String isAudit, String categoryId, HttpHelper httpHelper) {
		createOrUpdateBbs(bbsId, faceImg, backgroundImg, bbsName, bbsSign, bbsType, bbsSmark, applyName, jobName, applyPhone, grades, auth, idCardImg, collegeId, classId, cardNum, isAudit, categoryId, httpHelper);
	}

	public void saveBbs(String bbsId, String faceImg, String backgroundImg, String bbsName, String bbsSign, String bbsType, String bbsSmark, String applyName, String jobName, String applyPhone, String grades, String auth, String idCardImg, String collegeId, String classId, String cardNum, String isAudit, String categoryId, HttpHelper httpHelper) {
		createOrUpdateBbs(bbsId, faceImg, backgroundImg, bbsName, bbsSign, bbsType, bbsSmark, applyName, jobName, applyPhone, grades, auth, idCardImg, collegeId, classId, cardNum, isAudit, categoryId, httpHelper);
	}

	public void submitBbsInfo(String bbsId, String faceImg, String backgroundImg, String bbsName, String bbsSign, String bbsType, String bbsSmark, String applyName, String jobName, String applyPhone, String grades, String auth, String idCardImg, String collegeId, String classId, String cardNum, String isAudit, String categoryId, HttpHelper httpHelper) {
		createOrUpdateBbs(bbsId, faceImg, backgroundImg, bbsName, bbsSign, bbsType, bbsSmark, applyName, jobName, applyPhone, grades, auth, idCardImg, collegeId, classId, cardNum, isAudit, categoryId, httpHelper);
	}

	public BbsInfos parseBbsInfo(String json) {
		return parseDataObject(json, null, BbsInfos.class);
	}

	public BbsInfos parseBbsInfos(String json) {
		return parseBbsInfo(json);
	}

	public List<BbsUserInfos> parseBbsMembers(String json) {
		return parseDataList(json, null, BbsUserInfos.class);
	}

	public List<BbsUserInfos> parseMembers(String json) {
		return parseBbsMembers(json);
	}
}
