/*
 * Builds the notice-board requests. Each method posts an array of alternating names and values to
 * a relative endpoint, along with a result code, a tag returned with the reply and a progress
 * flag, through the HttpHelper passed in. getNbInfo parses a reply's data into an NbInfos.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.global.HttpHelper;

/**
 * 公告板（通知、签到）接口。
 */
public class ActionRequester extends ApiParser {

	private static ActionRequester instance;

	protected ActionRequester(Context context) {
		super(context);
	}

	/**
	 * The instance is created once, on first use, and keeps the context from that first call.
	 * synchronized stops two threads from both creating it.
	 */
	public static synchronized ActionRequester getInstance(Context context) {
		if (instance == null) {
			instance = new ActionRequester(context);
		}
		return instance;
	}

	/**
	 * 解析公告详情
	 */
	public NbInfos getNbInfo(String json) {
		return parseDataObject(json, null, NbInfos.class);
	}

	/**
	 * 发布公告（审核后显示），结果1437
	 */
	public void publishNotice(String coverImg, String photosImg, String type, String title, String startTime,
			String endTime, String address, String isOpen, String signStartTime, String signEndTime,
			String maxPeopleNum, String smark, String participationMethod, String organizer, String coOrganizer,
			String linkman, String linkPhone, String additional, String bbsName, String bbsId, String bbsType,
			String callUserIds, String callSmark, HttpHelper httpHelper) {
		// The array alternates names and values, so its length must stay even when a field is
		// added. This request shows progress and has no tag.
		post("nb/publishNotice.d", new String[] { "coverImg", coverImg, "photosImg", photosImg, "type", type, "title",
				title, "startTime", startTime, "endTime", endTime, "address", address, "isOpen", isOpen,
				"signStartTime", signStartTime, "signEndTime", signEndTime, "maxPeopleNum", maxPeopleNum, "smark",
				smark, "participationMethod", participationMethod, "organizer", organizer, "coOrganizer",
				coOrganizer, "linkman", linkman, "linkPhone", linkPhone, "additional", additional, "bbsName", bbsName,
				"bbsId", bbsId, "bbsType", bbsType, "callUserIds", callUserIds, "callSmark", callSmark }, 1437, null,
				true, httpHelper);
	}

	/**
	 * 公告详情（含当前用户的点赞、报名状态），结果1438
	 */
	public void requestNbDetail(String nbId, String userId, String communityId, boolean showProgress,
			HttpHelper httpHelper) {
		// nbId comes back as the tag, so the reply can be matched to the notice that was
		// requested. The caller decides whether progress is shown.
		post("nb/getNbDetail.d", new String[] { "nbId", nbId, "userId", userId, "communityId", communityId }, 1438,
				nbId, showProgress, httpHelper);
	}

	/**
	 * 把公告转发到用户加入的各个学校，结果1443
	 */
	public void shareNb(String communityIds, String userId, String nbId, HttpHelper httpHelper) {
		post("nb/shareNb.d", new String[] { "communityIds", communityIds, "userId", userId, "nbId", nbId }, 1443,
				null, true, httpHelper);
	}

	/**
	 * 公告的点赞列表，结果1435，附带loadMode
	 */
	public void requestPraiseList(String nbId, String type, String pageNo, String pageSize, int loadMode,
			HttpHelper httpHelper) {
		// This request shows no progress. loadMode comes back as the tag so the handler knows how
		// to apply the page.
		post("nb/getPraiseList.d", new String[] { "nbId", nbId, "type", type, "pageNo", pageNo, "pageSize",
				pageSize }, 1435, loadMode, false, httpHelper);
	}

	/**
	 * 报名参加公告的活动，结果1436
	 */
	public void signUpNb(String nbId, String name, String phone, String email, String college, String className,
			String studentNo, String remark, HttpHelper httpHelper) {
		post("nb/signUp.d", new String[] { "nbId", nbId, "name", name, "phone", phone, "email", email, "college",
				college, "className", className, "studentNo", studentNo, "remark", remark }, 1436, null, true,
				httpHelper);
	}

	/**
	 * 对公告的操作（如"赞"），结果1433
	 */
	public void sendAction(String content, String nbId, String type, Object tag, HttpHelper httpHelper) {
		// The caller's tag comes back with reply 1433, and no progress is shown.
		post("nb/sendAction.d", new String[] { "content", content, "nbId", nbId, "type", type }, 1433, tag, false,
				httpHelper);
	}

	/**
	 * 公告列表（按分类、关键字、类型筛选，null为不限），结果1432，附带loadMode（500刷新、600加载更多）
	 */
	public void requestNbList(String categoryId, String keyword, String type, String pageNo, int loadMode,
			HttpHelper httpHelper) {
		// Four list requests share code 1432: this one, the user's own notices, the notices the
		// user joined, and a circle's notices. A handler cannot tell them apart by code alone.
		post("nb/getNbList.d", new String[] { "categoryId", categoryId, "keyword", keyword, "type", type, "pageNo",
				pageNo }, 1432, loadMode, false, httpHelper);
	}

	/**
	 * 当前用户发布的公告，结果1432，附带loadMode
	 */
	public void requestMyNbList(String categoryId, String keyword, String pageNo, int loadMode,
			HttpHelper httpHelper) {
		post("nb/getMyNbList.d", new String[] { "categoryId", categoryId, "keyword", keyword, "pageNo", pageNo },
				1432, loadMode, false, httpHelper);
	}

	/**
	 * 当前用户报名参加的公告，结果1432，附带loadMode
	 */
	public void requestMyJoinedNbList(String categoryId, String keyword, String pageNo, int loadMode,
			HttpHelper httpHelper) {
		post("nb/getMyJoinedNbList.d", new String[] { "categoryId", categoryId, "keyword", keyword, "pageNo",
				pageNo }, 1432, loadMode, false, httpHelper);
	}

	/**
	 * 某个圈子发布的公告，结果1432，附带loadMode
	 */
	public void requestNbListByBbs(String bbsId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("nb/getBbsNbList.d", new String[] { "bbsId", bbsId, "pageNo", pageNo }, 1432, loadMode, false,
				httpHelper);
	}

	/**
	 * 公告的报名列表：state为null全部、0待审核、1通过、-1拒绝；结果1434，附带loadMode
	 */
	public void getSignInfos(String nbId, String state, String pageNo, int loadMode, HttpHelper httpHelper) {
		// state is sent exactly as passed, so any filter value that is not null must be one of the
		// strings the server accepts.
		post("nb/getSignList.d", new String[] { "nbId", nbId, "state", state, "pageNo", pageNo }, 1434, loadMode,
				false, httpHelper);
	}

	/**
	 * 已通过的报名（报名名单），结果1434，附带loadMode
	 */
	public void getSignedList(String nbId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// This uses the same endpoint and code as getSignInfos, so its replies look the same as a
		// getSignInfos call with state "1".
		getSignInfos(nbId, "1", pageNo, loadMode, httpHelper);
	}

	/**
	 * 公告的评论列表（type为评论类型），结果1435，附带loadMode
	 */
	public void requestNbCommentList(String nbId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("nb/getCommentList.d", new String[] { "nbId", nbId, "type", type, "pageNo", pageNo }, 1435, loadMode,
				false, httpHelper);
	}

	/**
	 * 评论公告（type为"0"），结果1433，附带tag（评论的文字）
	 */
	public void sendComment(String content, String nbId, String type, Object tag, HttpHelper httpHelper) {
		// A comment shares its endpoint and code 1433 with sendAction. Only the type value
		// separates a comment from other actions.
		sendAction(content, nbId, type, tag, httpHelper);
	}

	/**
	 * 处理报名：state为1通过、-1拒绝，signIds以逗号分隔；结果1441，附带处理信息
	 */
	public void handleSignIns(String nbId, String signIds, String state, String reason, IntentMsgInfos info, HttpHelper httpHelper) {
		// The handling info comes back as the tag with reply 1441, and progress is shown.
		post("nb/handleSignIns.d", new String[] { "nbId", nbId, "signIds", signIds, "state", state, "reason", reason }, 1441, info, true, httpHelper);
	}
}
