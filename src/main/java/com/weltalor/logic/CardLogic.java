/*
 * Builds the request parameters for the card, activity, group, praise, reply, collect and report
 * endpoints and sends each through the HttpRequestHelper the caller passes in. Nothing is
 * returned: each result comes back through that helper together with the caller's requestId and
 * the pass object given here. The logged-in user's nickname, account and faculty are read from
 * App.updateNetworkType() at call time. AppConfig.userKey decides between a guest token and a
 * logged-in request, and some calls are skipped entirely when it is empty. One instance is shared
 * per process.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.global.App;
import com.weltalor.global.Constants;

import wk.frame.app.AppConfig;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.util.StringUtils;

public class CardLogic {
	/**
	 * Application object cast to App; the user fields (nickname, account, faculty) are read from
	 * it on every call, so they always reflect the current login.
	 */
	private App app;
	private Context context;
	/**
	 * Created on the first getInstance call and reused afterwards, so any Context passed on later
	 * calls is ignored.
	 */
	private static CardLogic instance;

	/**
	 * Only the application context is kept, so holding this instance does not keep an Activity
	 * alive.
	 */
	private CardLogic(Context context) {
		this.context = context.getApplicationContext();
		app = (App) this.context.getApplicationContext();
	}

	public static CardLogic getInstance(Context context) {
		if (instance == null) {
			instance = new CardLogic(context);
		}
		return instance;
	}

	/**
	 * 发表卡片
	 * 
	 * 至校园、至广场、至兴趣部落
	 */
	public void addCard(int requestId, String cardContent, String imageUrls,
			String speechUrls, String speechTime, String groupIds,
			int addSquare, int addSchool, int addGroup, Object passObject,
			HttpRequestHelper httpHelper) {

		// The "" + x pattern used below turns a null value into the text "null" rather than
		// leaving the parameter out; only the TextUtils.isEmpty checks actually omit a parameter.
		RequestParams params = new RequestParams();
		params.put("nickName", "" + app.updateNetworkType().getNickName());
		if (!TextUtils.isEmpty(cardContent)) {
			params.put("cardBody", cardContent.trim());
		}
		if (!TextUtils.isEmpty(imageUrls)) {
			params.put("imageUrls", "" + imageUrls);
		}
		// Speech is sent only as a pair: if either the URL is empty or StringUtils.isTimeValid
		// rejects speechTime, both speechUrl and speechTime are left out.
		if (!TextUtils.isEmpty(speechUrls)
				&& StringUtils.isTimeValid((CharSequence) speechTime)) {
			params.put("speechUrl", "" + speechUrls);
			params.put("speechTime", "" + speechTime);
		}
		if (!TextUtils.isEmpty(groupIds)) {
			params.put("groupIds", "" + groupIds);
		}
		// The card type is always sent as "0" from this method.
		params.put("cartType", "0");
		// The card is filed under the user's faculty: its id becomes communityId and its name
		// becomes belongCommunityName.
		params.put("communityId", ""
				+ app.updateNetworkType().getAccountUserVo().getFacultyId());
		params.put("belongCommunityName", ""
				+ app.updateNetworkType().getAccountUserVo().getFacultyName());
		// The three target flags are sent as their int text, for example addSquare 1 becomes "1".
		params.put("toSquare", "" + addSquare);
		params.put("toSchool", "" + addSchool);
		params.put("toGroup", "" + addGroup);

		// passObject is handed through unchanged, so the caller can identify this result in its
		// callback.
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/addCard.d", params, requestId, passObject,
				false);
	}
	
	
	/**
	 * 创建活动
	 * 
	 * @param requestId
	 * @param httpHelper
	 */
	public void createAct(int requestId, String actName, String provinceId,
			String provinceName, String cityId, String cityName,
			String actAddress, String beginTime, String endTime,
			String tagNames, String tagIds, String actContent,
			String createUserMobile, String createUserQQ, String actImgUrls,
			String groupIds, int addSquare, int addSchool, int addGroup,
			HttpRequestHelper httpHelper) {
		// Name, location, times and tags are always sent, even when null; the content, images,
		// groups and contact fields that follow are added only when non-empty.
		RequestParams params = new RequestParams();
		params.put("actName", "" + actName);
		params.put("provinceId", "" + provinceId);
		params.put("provinceName", "" + provinceName);
		params.put("cityId", "" + cityId);
		params.put("cityName", "" + cityName);
		params.put("actAddress", "" + actAddress);
		// Seconds are appended to both times, so a value ending in "18:30" is sent as ending in
		// "18:30:00"; callers must pass times without seconds.
		params.put("beginTime", beginTime + ":00");
		params.put("endTime", endTime + ":00");
		params.put("tagNames", "" + tagNames);
		params.put("tagIds", "" + tagIds);

		if (!TextUtils.isEmpty(actContent)) {
			params.put("actContent", "" + actContent);
		}
		if (!TextUtils.isEmpty(actImgUrls)) {
			params.put("actImgUrls", "" + actImgUrls);
		}
		if (!TextUtils.isEmpty(groupIds)) {
			params.put("groupIds", "" + groupIds);
		}
		if (!TextUtils.isEmpty(createUserMobile)) {
			params.put("createUserMobile", "" + createUserMobile);
		}
		if (!TextUtils.isEmpty(createUserQQ)) {
			params.put("createUserQQ", "" + createUserQQ);
		}

		params.put("toSquare", "" + addSquare);
		params.put("toSchool", "" + addSchool);
		params.put("toGroup", "" + addGroup);

		// No pass object is given, so the callback can only tell this result apart by requestId.
		httpHelper.request("http://api.service.example/app/mobile/api/act/createAct.d", params, requestId, null,
				false);
	}

	/**
	 * 获取活动标签列表
	 * 
	 * @param requestId
	 * @param httpHelper
	 */
	public void getActTagList(int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		httpHelper.request("http://api.service.example/app/mobile/api/act/getActTagList.d", params, requestId);
	}
	
	/**
	 * 加载小组列表
	 * @param requestId
	 * @param page
	 * @param httpHelper
	 */
	public void loadUserGroups(int requestId, int page, HttpRequestHelper httpHelper){
		// Loads the current user's groups, because no userId is sent, and passes 100 as the type.
		// loadUserGroupList then forwards it as the pass object.
		loadUserGroupList(requestId, null, page, 100, httpHelper);
	}

	/**
	 * 加载部落列表
	 * 
	 * @param requestId
	 * @param userId
	 * @param page
	 * @param type 100发表卡片时加载
	 * @param httpHelper
	 */
	public void loadUserGroupList(int requestId, String userId, int page,
			int type, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		// When userId is null the parameter is omitted rather than sent as "null".
		if (userId != null) {
			params.put("userId", userId);
		}
		params.put("page", "" + page);
		params.put("pageSize", "20");
		// type is passed as the pass object, which lets the caller know why the list was loaded.
		httpHelper.request("http://api.service.example/app/mobile/api/group/getUserGroupList.d", params, requestId,type, true);
	}

	/**
	 * 加载广场页面的列表
	 * 
	 * @param requestId
	 * @param page
	 * @param param
	 * @param ishint
	 * @param httpHelper
	 */
	public void loadSquareCards(int requestId, int page, int param,boolean ishint,
			HttpRequestHelper httpHelper) {
		// A null upDate means no upDate parameter is sent, so the plain page is requested.
		loadSquareCardList(requestId, page, param, null,ishint, httpHelper);
	}

	/**
	 * Builds the same parameters as loadSquareCardList, with a page size of 10, the global
	 * location, a guest token when not logged in and an optional upDate, but sends them to the
	 * group-card endpoint.
	 */
	public void loadGroupCards(int requestId, int page, int param,
			String upDate, boolean ishint,HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		// Without a userKey the user is not logged in, so the fixed guest token is sent instead.
		if (TextUtils.isEmpty(AppConfig.userKey)) {
			params.put("userToken", "YOUR_GUEST_TOKEN");
		}
		if (upDate != null) {
			params.put("upDate", upDate);
		}
		// The last argument is true only when a userKey exists, which ties that flag to the login
		// state.
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getGroupCardListForUser.d", params, requestId,
				param, ishint,true,!TextUtils.isEmpty(AppConfig.userKey));
	}

	/**
	 * 加载广场页面卡片列表
	 * 
	 * @param requestId
	 * @param page
	 * @param param
	 * @param upDate
	 * @param ishint
	 * @param httpHelper
	 */
	public void loadSquareCardList(int requestId, int page, int param,
			String upDate, boolean ishint,HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		if (TextUtils.isEmpty(AppConfig.userKey)) {
			params.put("userToken", "YOUR_GUEST_TOKEN");
		}
		if (upDate != null) {
			params.put("upDate", upDate);
		}
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getSquareList.d", params, requestId,
				param, ishint,true,!TextUtils.isEmpty(AppConfig.userKey));
	}

	/**
	 * 加载学校圈子卡片列表
	 * 
	 * @param requestId
	 * @param page
	 * @param param
	 * @param upDate
	 * @param schoolId
	 * @param ishint
	 * @param httpHelper
	 */
	public void loadSchoolCards(int requestId, int page, int param,
			String upDate, long schoolId, boolean ishint,HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("pageSize", "10");
		// Unlike the square and group lists, no location and no guest token are sent here;
		// schoolId goes in as a long.
		params.put("schoolId", schoolId);
		if (upDate != null) {
			params.put("upDate", upDate);
		}
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getSchoolCardList.d", params, requestId,
				param, ishint,true,!TextUtils.isEmpty(AppConfig.userKey));
	}
	
	
	
     //========================================卡片详情信息==========================================
	
	/**
	 * 收藏
	 * @param requestId
	 * @param id
	 * @param ishint
	 * @param httpHelper
	 */
	public void collectSource(int requestId,String id,boolean ishint,HttpRequestHelper httpHelper){
		RequestParams params = new RequestParams();
		// Same endpoint as collectObj, with the type always fixed at 2.
		params.put("type", 2);
		params.put("sourceId", id);
		httpHelper.request("http://api.service.example/app/mobile/api/act/collectObj.d", params, requestId, null, ishint,true,!TextUtils.isEmpty(AppConfig.userKey));
	}
	
	

	/**
	 * 加载用户需要的卡片信息
	 * 
	 * @param requestId
	 * @param mAccount
	 * @param page
	 * @param param
	 * @param ishint
	 * @param httpHelper
	 */
	public void loadPersonalCards(int requestId, String mAccount, int page,
			int param, boolean ishint,HttpRequestHelper httpHelper) {
		// Passes a null upDate, so loadPersonalCardsSince sends no upDate parameter.
		loadPersonalCardsSince(requestId, mAccount, page, param, null, ishint,
				httpHelper);
	}

	/**
	 * 加载个人卡片列表
	 * 
	 * @param requestId
	 * @param mAccount
	 * @param page
	 * @param param
	 * @param upDate
	 * @param ishint
	 * @param httpHelper
	 */
	public void loadPersonalCardsSince(int requestId, String mAccount,
			int page, int param, String upDate, boolean ishint,
			HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		// account is sent only when it names a different user. An empty value, or one equal to the
		// logged-in account, leaves it out, so the request covers the current user's own cards.
		if (!TextUtils.isEmpty(mAccount)
				&& !mAccount.equals(app.updateNetworkType().getAccount())) {
			params.put("account", "" + mAccount);
		}
		params.put("page", "" + page);
		params.put("pageSize", "10");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		// 添加更新时间,从指定时间开始的卡片
		if (upDate != null) {
			params.put("upDate", upDate);
		}
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getPersonnalCardList.d", params, requestId,
				param, ishint,true,!TextUtils.isEmpty(AppConfig.userKey));
	}

	/**
	 * 卡片点赞
	 * 
	 * @param requestId
	 * @param cardId
	 * @param praiseType
	 * @param type
	 * @param passObject
	 * @param httpHelper
	 */
	public void updatePraise(int requestId, String cardId, String praiseType,
			String type, Object passObject, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("cardId", "" + cardId);
		params.put("nickName", "" + app.updateNetworkType().getNickName());
		params.put("praiseType", "" + praiseType);
		params.put("type", "" + type);// 0为卡片 1为评论
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/updatePraiseCount.d", params, requestId,
				passObject, false);
	}

	/**
	 * 添加评论
	 * 
	 * @param requestId
	 * @param cardId
	 * @param replyId
	 * @param replyUserId
	 * @param replyNickname
	 * @param content
	 * @param object
	 * @param httpHelper
	 */
	public void addCardReply(int requestId, String cardId, String replyId,
			String replyUserId, String replyNickname, String content,
			Object object, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("cardId", "" + cardId);
		params.put("nickName", "" + app.updateNetworkType().getNickName());
		// The three reply-target fields go together and only when replyId is set. replyUserId and
		// replyNickname are still sent as "null" if they are null.
		if (!TextUtils.isEmpty(replyId)) {
			params.put("replyId", "" + replyId);
			params.put("replyUserId", "" + replyUserId);
			params.put("replyNickName", "" + replyNickname);
		}
		if (!TextUtils.isEmpty(content)) {
			// Content is trimmed before sending, and it is omitted when empty.
			params.put("content", (content.trim()));
		}
		// isH5 is always 0 from this method.
		params.put("isH5", 0);
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/addCardReply.d", params, requestId,
				object, true);
	}

	/**
	 * 加载卡片回复
	 * 
	 * @param requestId
	 * @param cardId
	 * @param page
	 * @param httpHelper
	 */
	public void loadCardReplies(int requestId, String cardId, int page,
			HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("cardId", "" + cardId);
		params.put("page", "" + page);
		params.put("pageSize", "20");
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		// 第1页连同卡片一起加载，其他页只加载回复
		String url = (page == 1 ? "http://api.service.example/app/mobile/api/wkscard/getReplyWithCardOnFirstPage.d"
				: "http://api.service.example/app/mobile/api/wkscard/getReplyList.d");
		httpHelper.request(
				url,
				params,
				requestId,
				Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	/**
	 * 活动报名
	 * 
	 * @param requestId
	 * @param actId
	 * @param httpHelper
	 */
	public void signUpAct(int requestId, Long actId,
			HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("actId", actId);
		httpHelper.request("http://api.service.example/app/mobile/api/act/signUpAct.d", params, requestId, null,
				false);
	}

	/**
	 * 活动、广播卡收藏
	 * 
	 * @param requestId
	 * @param type
	 *            1广播卡2活动
	 * @param sourceId
	 * @param object
	 * @param httpHelper
	 */
	public void collectObj(int requestId, int type, Long sourceId,
			Object object, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("sourceId", sourceId);
		httpHelper.request("http://api.service.example/app/mobile/api/act/collectObj.d", params, requestId, object,
				false);
	}

	/**
	 * 加载活动报名列表
	 * 
	 * @param requestId
	 * @param actId
	 * @param page
	 * @param param
	 * @param httpHelper
	 */
	public void loadActSignUps(int requestId, String actId, int page,
			int param, boolean ishint,HttpRequestHelper httpHelper) {
		// Always uses a page size of 20.
		loadSignUpUserList(requestId, actId, page, 20, param, ishint,
				httpHelper);
	}

	/**
	 * 加载参与活动的用户（进入个人信息）
	 * 
	 * @param requestId
	 * @param actId
	 * @param httpHelper
	 */
	public void loadActJoinUsers(int requestId, String actId,
			HttpRequestHelper httpHelper) {
		// When not logged in nothing is sent and no callback follows. The request asks for the
		// first 5 users with join and attention data.
		if (!TextUtils.isEmpty(AppConfig.userKey)) {
			RequestParams params = new RequestParams();
			params.put("actId", actId);
			params.put("page", 1);
			params.put("pageSize", 5);
			params.put("queryJoin", 1);
			params.put("queryAttention", 1);
			httpHelper.request("http://api.service.example/app/mobile/api/act/getActUserWithJoin.d", params,
					requestId, null, false);
		}
	}

	/**
	 * 获取报名列表
	 * 
	 * @param requestId
	 * @param actId
	 * @param page
	 * @param pageSize
	 * @param httpHelper
	 */
	public void loadSignUpUserList(int requestId, String actId, int page,
			int pageSize, int param, boolean ishint,HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("actId", actId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Only param 5 adds queryJoin and queryAttention. For example, param 3 sends just actId,
		// page and pageSize.
		if (param == 5) {
			params.put("queryJoin", 1);
			params.put("queryAttention", 1);
		}
		// param is also passed on as the pass object.
		httpHelper.request("http://api.service.example/app/mobile/api/act/getSinUpUserList.d", params, requestId,
				param, ishint);
	}

	/**
	 * 活动详情接口
	 * 
	 * @param requestId
	 * @param id
	 * @param object
	 * @param httpHelper
	 * @param ishint
	 */
	public void loadActInfo(int requestId, long id, Object object,
			HttpRequestHelper httpHelper, boolean ishint) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// userId is the logged-in account, taken at call time.
		params.put("userId", app.updateNetworkType().getAccount());
		params.put("lon", Constants.longitude);
		params.put("lat", Constants.latitude);
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/loadActInfoApp.d", params, requestId, object,
				ishint);
	}

	/**
	 * 分页查询点赞列表
	 * 
	 * @param requestId
	 * @param sourceId
	 * @param type 0 为卡片 1 为评论
	 * @param page
	 * @param httpHelper
	 * @param ishint
	 */
	public void loadPraisePage(int requestId, String sourceId, String type, int page,
			HttpRequestHelper httpHelper, boolean ishint) {
		// When there is no userKey this returns without sending. Otherwise page 1 is marked with
		// 100 and later pages with 200, as in loadCardReplies.
		if (!TextUtils.isEmpty(AppConfig.userKey)) {
			RequestParams params = new RequestParams();
			params.put("sourceId", sourceId);
			params.put("type", type);
			params.put("page", "" + page);
			params.put("pageSize", "20");
			httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getWkCardPraiseForPage.d", params, requestId,
					Integer.valueOf(page == 1 ? 100 : 200), ishint);
		}
	}

	/**
	 * 查询用户点赞信息
	 * 
	 * @param requestId
	 * @param cardIds
	 * @param httpHelper
	 * @param ishint
	 */
	public void loadUserPraisedCards(int requestId, String cardIds,
			HttpRequestHelper httpHelper, boolean ishint) {
		if (!TextUtils.isEmpty(AppConfig.userKey)) {
			RequestParams params = new RequestParams();
			params.put("cardIds", cardIds);
			// type is always sent as 1, and cardIds is passed through as given.
			params.put("type", 1);
			httpHelper.request("http://api.service.example/app/mobile/api/wkscard/getUserPraiseCard.d", params,
					requestId, null, ishint);
		}
	}

	/**
	 * 删除卡片
	 * 
	 * @param requestId
	 * @param id
	 * @param httpHelper
	 */
	public void deleteCard(int requestId, String id, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// Uses the short request form with no pass object or flag arguments.
		httpHelper.request("http://api.service.example/app/mobile/api/wkscard/deleteCardByUser.d", params, requestId);
	}

	/**
	 * 举报卡片接口
	 * 
	 * @param requestId
	 * @param reportUserId
	 *            举报人
	 * @param reportSmark
	 *            描述 投诉/示例
	 * @param reportObjId
	 *            被投诉贴Id
	 * @param httpHelper
	 */
	public void addReport(int requestId, String reportUserId,
			String reportSmark, String reportObjId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		// userId is always the logged-in account, while reportUserId comes from the caller;
		// reportType is fixed at "0".
		params.put("userId",app.updateNetworkType().getAccount());
		params.put("reportUserId", reportUserId);
		params.put("reportType", "0");// 投诉 示例
		params.put("reportSmark", (reportSmark));// 描述
		params.put("reportObjId", reportObjId);
		// An empty string, not null, is given as the pass object.
		httpHelper.request("http://api.service.example/app/mobile/api/card/addReport.d", params, requestId, "", true);
	}
}
