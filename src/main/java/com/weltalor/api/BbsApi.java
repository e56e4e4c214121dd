/*
 * Builds the circle requests: lists by kind, members and roles, applications and invites, creating
 * or editing a circle, and posting in it. It also holds parsers for circle and member replies.
 * Each request goes through the inherited post() with a fixed request code, so a listener tells
 * replies apart by code and tag. List and member-page calls pass loadMode as the tag, and
 * application and invite replies pass the notice. Several codes are shared: 3124 by every list
 * call, 3127 by saving a circle and by loading its posts, 3133 by following and by agreeing to an
 * application, and 3134 by quitting and by removing members.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 圈子（社团、兴趣圈、班级、院系）的创建、列表、成员接口。
 */
public class BbsApi extends ApiParser {

	/**
	 * Shared instance.
	 */
	private static BbsApi instance;

	protected BbsApi(Context context) {
		super(context);
	}

	public static synchronized BbsApi getInstance(Context context) {
		// Unlike AreaApi, the instance keeps the first context it was given.
		if (instance == null) {
			instance = new BbsApi(context);
		}
		return instance;
	}

	public void getOrgBbsList(String targetId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// loadMode is not sent. It comes back as the tag with code 3124, the code every list call
		// here shares.
		post("bbs/getOrgBbsList.d", new String[] { "targetId", targetId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getOrgBbsList(String targetId, String keyword, String bbsType, String auth, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Overload with search filters. Null filters are dropped from the form.
		post("bbs/getOrgBbsList.d", new String[] { "targetId", targetId, "keyword", keyword, "bbsType", bbsType, "auth", auth, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getInterestBbsList(String targetId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Same pattern as getOrgBbsList, sent to the interest-circle endpoint.
		post("bbs/getInterestBbsList.d", new String[] { "targetId", targetId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void getInterestBbsList(String targetId, String keyword, String bbsType, String auth, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getInterestBbsList.d", new String[] { "targetId", targetId, "keyword", keyword, "bbsType", bbsType, "auth", auth, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestBbsList(String targetId, String orgId, String keyword, String categoryId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Uses its own endpoint but the shared list code 3124. Null filters are dropped.
		post("bbs/getMusicBbsList.d", new String[] { "targetId", targetId, "orgId", orgId, "keyword", keyword, "categoryId", categoryId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestClassBbsList(String keyword, String orgId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Class and department lists differ only in endpoint and use the same code and tag.
		post("bbs/getClassBbsList.d", new String[] { "keyword", keyword, "orgId", orgId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	public void requestDepartmentBbsList(String keyword, String orgId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("bbs/getDepartmentBbsList.d", new String[] { "keyword", keyword, "orgId", orgId, "type", type, "pageNo", pageNo }, 3124, loadMode, false, httpHelper);
	}

	/**
	 * 圈子的成员，第pageNo页（第一页时showProgress为true）；结果3131，附带loadMode
	 */
	public void requestBbsMembers(String bbsId, String pageNo, String pageSize, int loadMode, boolean showProgress, HttpHelper httpHelper) {
		// Page and size are the caller's. requestMembers fixes page 1 and size 40, with a null
		// tag.
		post("bbs/getBbsMembers.d", new String[] { "bbsId", bbsId, "pageNo", pageNo, "pageSize", pageSize }, 3131, loadMode, showProgress, httpHelper);
	}

	/**
	 * 授予（grant为true）或解除圈子成员的管理员身份
	 */
	public void updateBbsUserAuth(String bbsId, BbsUserInfos user, boolean grant, HttpHelper httpHelper) {
		// isSys is "1" to grant and "2" to revoke. user must not be null, since its name is read.
		// The tag is 0.
		post("bbs/updateBbsUserAuth.d", new String[] { "bbsId", bbsId, "userName", user.getUserName(), "isSys", grant ? "1" : "2" }, 3135, 0, false, httpHelper);
	}

	/**
	 * 新建（bbsId为null）或修改圈子
	 */
	public void createOrUpdateBbs(String bbsId, String faceImg, String backgroundImg, String bbsName, String bbsSign, String bbsType, String bbsSmark, String applyName, String jobName, String applyPhone, String grades, String auth, String idCardImg, String collegeId, String classId, String cardNum, String isAudit, String categoryId, HttpHelper httpHelper) {
		// A null bbsId is left out of the form, which is what makes this a create. Every other
		// null field is also left out. Shows progress.
		post("bbs/saveBbs.d", new String[] { "bbsId", bbsId, "faceImg", faceImg, "backgroundImg", backgroundImg, "bbsName", bbsName, "bbsSign", bbsSign, "bbsType", bbsType, "bbsSmark", bbsSmark, "applyName", applyName, "jobName", jobName, "applyPhone", applyPhone, "grades", grades, "auth", auth, "idCardImg", idCardImg, "collegeId", collegeId, "classId", classId, "cardNum", cardNum, "isAudit", isAudit, "categoryId", categoryId }, 3127, null, true, httpHelper);
	}

	/**
	 * This method and the two after it forward to createOrUpdateBbs.
	 */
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
		// Null when data is missing or not an object.
		return parseDataObject(json, null, BbsInfos.class);
	}

	public BbsInfos parseBbsInfos(String json) {
		return parseBbsInfo(json);
	}

	public List<BbsUserInfos> parseBbsMembers(String json) {
		// Empty list when data is not an array.
		return parseDataList(json, null, BbsUserInfos.class);
	}

	public List<BbsUserInfos> parseMembers(String json) {
		return parseBbsMembers(json);
	}

	/**
	 * 同意用户加入圈子的申请；结果3133，附带通知
	 */
	public void sendBbsApply(String bbsId, String userId, String applicantName, Object notice, HttpHelper httpHelper) {
		// isAgree is fixed to "1" and no reason is sent. The notice returns as the tag.
		post("bbs/replyBbsApply.d", new String[] { "bbsId", bbsId, "userId", userId, "applicant", applicantName, "isAgree", "1" }, 3133, notice, true, httpHelper);
	}

	/**
	 * 拒绝用户加入圈子的申请，reason 为拒绝理由；结果3140，附带通知
	 */
	public void refuseBbsApply(String bbsId, String userId, String applicantName, String reason, Object notice, HttpHelper httpHelper) {
		// Same endpoint, but isAgree is "0" and the reason is added. It uses its own code, 3140.
		post("bbs/replyBbsApply.d", new String[] { "bbsId", bbsId, "userId", userId, "applicant", applicantName, "isAgree", "0", "reason", reason }, 3140, notice, true, httpHelper);
	}

	/**
	 * 回复入圈邀请：agree 为 1 同意、0 拒绝
	 */
	public void sendBbsInviteReply(String bbsId, String userId, String inviterName, String reason, int agree, Object notice, HttpHelper httpHelper) {
		// agree is sent as text, so 1 becomes "1". Either answer returns code 3142.
		post("bbs/replyBbsInvite.d", new String[] { "bbsId", bbsId, "userId", userId, "inviter", inviterName, "reason", reason, "isAgree", String.valueOf(agree) }, 3142, notice, true, httpHelper);
	}

	public void replyInvite(String bbsId, String userId, String inviterName, String reason, int agree, Object notice, HttpHelper httpHelper) {
		sendBbsInviteReply(bbsId, userId, inviterName, reason, agree, notice, httpHelper);
	}

	/**
	 * 申请加入需要审核的圈子，msg为理由；结果3139
	 */
	public void applyInBbs(String bbsId, String msg, HttpHelper httpHelper) {
		// Shows progress. The tag is null.
		post("bbs/applyInBbs.d", new String[] { "bbsId", bbsId, "msg", msg }, 3139, null, true, httpHelper);
	}

	/**
	 * 用户在圈子中的身份（data为身份：0创建者，1管理员，2成员，3不在圈子中；bbsAuth为圈子权限）；结果3132
	 */
	public void requestUserRole(String bbsId, String userId, HttpHelper httpHelper) {
		// Returns without a progress indicator. The next two methods forward here.
		post("bbs/getUserRole.d", new String[] { "bbsId", bbsId, "userId", userId }, 3132, null, false, httpHelper);
	}

	public void checkPermission(String bbsId, String userId, HttpHelper httpHelper) {
		requestUserRole(bbsId, userId, httpHelper);
	}

	public void loadBbsForUser(String bbsId, String userId, HttpHelper httpHelper) {
		requestUserRole(bbsId, userId, httpHelper);
	}

	/**
	 * 圈子的基本信息；结果3128
	 */
	public void requestBbsInfo(String bbsId, HttpHelper httpHelper) {
		// Returns without a progress indicator. loadBbs forwards here.
		post("bbs/getBbsInfo.d", new String[] { "bbsId", bbsId }, 3128, null, false, httpHelper);
	}

	public void loadBbs(String bbsId, HttpHelper httpHelper) {
		requestBbsInfo(bbsId, httpHelper);
	}

	public BbsInfos getBbsById(String json) {
		return parseBbsInfo(json);
	}

	/**
	 * 圈子的帖子，第pageNo页；结果3127，附带loadMode
	 */
	public void loadBbsPage(String bbsId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Same code 3127 as saving a circle, so the tag or screen must tell them apart.
		post("bbs/getBbsForumList.d", new String[] { "bbsId", bbsId, "pageNo", pageNo }, 3127, loadMode, false, httpHelper);
	}

	/**
	 * 圈子的成员（第一页）；结果3131
	 */
	public void requestMembers(String bbsId, boolean showProgress, HttpHelper httpHelper) {
		// Page 1 with 40 members per page. The tag is null, unlike requestBbsMembers.
		post("bbs/getBbsMembers.d", new String[] { "bbsId", bbsId, "pageNo", "1", "pageSize", "40" }, 3131, null, showProgress, httpHelper);
	}

	/**
	 * 关注（加入）圈子；结果3133
	 */
	public void followBbs(String bbsId, HttpHelper httpHelper) {
		// Shows progress. The code matches agreeing to an application.
		post("bbs/followBbs.d", new String[] { "bbsId", bbsId }, 3133, null, true, httpHelper);
	}

	/**
	 * 退出圈子；结果3134
	 */
	public void quitBbs(String bbsId, HttpHelper httpHelper) {
		// Shows progress. The code matches removeBbsMembers.
		post("bbs/quitBbs.d", new String[] { "bbsId", bbsId }, 3134, null, true, httpHelper);
	}

	/**
	 * 解散圈子；结果3136
	 */
	public void dismissBbs(String bbsId, HttpHelper httpHelper) {
		// Shows progress and has a code of its own.
		post("bbs/dismissBbs.d", new String[] { "bbsId", bbsId }, 3136, null, true, httpHelper);
	}

	/**
	 * 把成员（用户名以逗号分隔）移出圈子；结果3134
	 */
	public void removeBbsMembers(String bbsId, String userNames, HttpHelper httpHelper) {
		// Shows progress. The code matches quitBbs.
		post("bbs/removeMembers.d", new String[] { "bbsId", bbsId, "userNames", userNames }, 3134, null, true, httpHelper);
	}

	/**
	 * 更换圈子的封面；结果3138
	 */
	public void updateBbsCover(String bbsId, String backgroundImg, HttpHelper httpHelper) {
		// Shows progress. A null backgroundImg is left out of the form.
		post("bbs/updateBbsCover.d", new String[] { "bbsId", bbsId, "backgroundImg", backgroundImg }, 3138, null, true, httpHelper);
	}

	/**
	 * 邀请好友（用户名以逗号分隔）加入圈子；结果3141
	 */
	public void inviteFriends(String userId, String userNames, String content, String bbsId, String inviteType, HttpHelper httpHelper) {
		// Shows progress. Null fields are omitted.
		post("bbs/inviteFriends.d", new String[] { "userId", userId, "userNames", userNames, "content", content, "bbsId", bbsId, "inviteType", inviteType }, 3141, null, true, httpHelper);
	}

	/**
	 * 在圈子里发帖：图片、语音、视频或音乐（不用的为null），syncType为是否同步到学校，noticeType为是否提醒成员；
	 * data中返回新帖的id；结果3126
	 */
	public void createPost(String bbsId, String communityIds, String imgs, String content, String syncType, String speechUrl, String speechTime, int videoId, String videoDuration, String videoSize, String videoImgUrl, String videoUrl, String noticeType, int musicId, String musicUrl, String musicImgUrl, String musicName, String singerName, String musicSize, String musicDuration, HttpHelper httpHelper) {
		// videoId and musicId of 0 mean none and are left out, like every null field. For example,
		// musicId 0 with videoId 12 sends videoId=12 and no musicId.
		post("bbs/createPost.d", new String[] { "bbsId", bbsId, "communityIds", communityIds, "imgs", imgs, "content", content, "syncType", syncType, "speechUrl", speechUrl, "speechTime", speechTime, "videoId", videoId == 0 ? null : String.valueOf(videoId), "videoDuration", videoDuration, "videoSize", videoSize, "videoImgUrl", videoImgUrl, "videoUrl", videoUrl, "noticeType", noticeType, "musicId", musicId == 0 ? null : String.valueOf(musicId), "musicUrl", musicUrl, "musicImgUrl", musicImgUrl, "musicName", musicName, "singerName", singerName, "musicSize", musicSize, "musicDuration", musicDuration }, 3126, null, true, httpHelper);
	}

	/**
	 * 回复加入圈子的申请：agree为1同意（结果3133）、0拒绝（结果3140），reason为附言
	 */
	public void replyApply(String bbsId, String userId, String applicantName, String reason, int agree, NoticeInfos notice, HttpHelper httpHelper) {
		// agree 1 gives code 3133, and any other value gives 3140, matching sendBbsApply and
		// refuseBbsApply. The reason is sent whenever it is not null.
		post("bbs/replyBbsApply.d", new String[] { "bbsId", bbsId, "userId", userId, "applicant", applicantName, "isAgree", String.valueOf(agree), "reason", reason }, agree == 1 ? 3133 : 3140, notice, true, httpHelper);
	}
}
