/*
 * Wraps the personal board's rent and chartered-car endpoints as one-line request methods, plus
 * parsers that turn their JSON results into beans. Each request method packs its arguments into an
 * alternating name/value array and chooses a fixed result code and a tag. It then hands these,
 * with an HttpHelper the caller owns, to the inherited post. The result comes back later through
 * that helper, so callers tell results apart by code and read loadMode or another value back from
 * the tag. Several methods are aliases that forward to another method with the same arguments.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.PbReplyInfos;

import java.util.List;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.global.HttpHelper;

/**
 * 个人版块（出租、包车）的列表与回复接口。
 */
public class BbsDataManager extends ApiParser {

	/**
	 * Lazily created single instance shared by every caller of getInstance.
	 */
	private static BbsDataManager instance;

	protected BbsDataManager(Context context) {
		super(context);
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two instances; the context
	 * from the first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized BbsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDataManager(context);
		}
		return instance;
	}

	public List<PbReplyInfos> parseReplies(String json) {
		// Turns the JSON of a 1325 reply-list result into a list of PbReplyInfos.
		return parseDataList(json, null, PbReplyInfos.class);
	}

	/**
	 * 个人版块信息（出租、包车）的回复，第pageNo页；结果1325，附带loadMode（500刷新，600加载更多）
	 */
	public void loadReplies(String infoId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// pageNo is sent as a string, and loadMode travels only as the tag, so the 1325 result of
		// a refresh (500) and of an append (600) differ only by that tag.
		post("pb/getInfoReplyList.d", new String[] { "infoId", infoId, "pageNo", pageNo }, 1325, loadMode, false, httpHelper);
	}

	/**
	 * Builds the same request as loadReplies; paging is set by pageNo and loadMode alone.
	 */
	public void loadMoreReplies(String infoId, String pageNo, int loadMode, HttpHelper httpHelper) {
		loadReplies(infoId, pageNo, loadMode, httpHelper);
	}

	/**
	 * 回复个人版块的信息（出租、包车）；结果1326
	 */
	public void addReply(String infoId, String content, HttpHelper httpHelper) {
		// The reply text is sent as a parameter and also comes back as the tag of the 1326 result.
		post("pb/replyInfo.d", new String[] { "infoId", infoId, "content", content }, 1326, content, true, httpHelper);
	}

	/**
	 * sendReply, sendRentReply and replyRent all forward unchanged to addReply, so each produces
	 * the same 1326 request.
	 */
	public void sendReply(String infoId, String content, HttpHelper httpHelper) {
		addReply(infoId, content, httpHelper);
	}

	public void sendRentReply(String infoId, String content, HttpHelper httpHelper) {
		addReply(infoId, content, httpHelper);
	}

	public void replyRent(String infoId, String content, HttpHelper httpHelper) {
		addReply(infoId, content, httpHelper);
	}

	/**
	 * 出租信息详情；结果1331
	 */
	public void loadRentDetail(String rentId, HttpHelper httpHelper) {
		post("pb/getRentDetail.d", new String[] { "rentId", rentId }, 1331, null, false, httpHelper);
	}

	/**
	 * 发布（id为0）或修改出租信息，data中返回id；结果发布1327，修改1328
	 */
	public void publishRent(int id, String coverImg, String photoList, String number, String smark, String type, String price, String unit, String area, String address, String phone, String renovationType, String singleFamilyType, String identityType, String deletedPhotoIds, String callUsers, String callSmark, HttpHelper httpHelper) {
		// A new rent sends a null id and gets code 1327; an edit sends its number and gets 1328.
		// For example, id 0 gives the pair "id", null with 1327, while id 42 gives "id", "42" with
		// 1328. Every other field goes in as given, null included.
		post("pb/saveRent.d", new String[] { "id", id == 0 ? null : String.valueOf(id), "coverImg", coverImg, "photoList", photoList, "number", number, "smark", smark, "type", type, "price", price, "unit", unit, "area", area, "address", address, "phone", phone, "renovationType", renovationType, "singleFamilyType", singleFamilyType, "identityType", identityType, "deletedPhotoIds", deletedPhotoIds, "callUsers", callUsers, "callSmark", callSmark }, id == 0 ? 1327 : 1328, null, true, httpHelper);
	}

	/**
	 * 某城市的出租信息，第pageNo页；结果1333，附带loadMode（500第一页、600加载更多）
	 */
	public void requestSaleList(String keyword, String cityId, String districtId, String type, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Filters by city and district. All rent list queries share code 1333, so only the
		// loadMode tag separates a first page from an appended one.
		post("pb/getRentList.d", new String[] { "keyword", keyword, "cityId", cityId, "districtId", districtId, "type", type, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 我发布的出租信息（type：0出租，1合租，null为全部）；结果1333，附带loadMode
	 */
	public void requestRentList(String keyword, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// A null type is placed in the array as null, which the doc comment above reads as all
		// types.
		post("pb/getMyRentList.d", new String[] { "keyword", keyword, "type", type, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 某用户发布的出租信息（type：0出租，1合租，null为全部）；结果1333，附带loadMode
	 */
	public void requestEntrustList(String keyword, String type, int userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// The int userId is sent as its decimal string, so 15 becomes "15"; the overload below has
		// the same shape but filters by communityId instead.
		post("pb/getRentList.d", new String[] { "keyword", keyword, "type", type, "userId", String.valueOf(userId), "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 某学校（社区）的出租信息；结果1333，附带loadMode
	 */
	public void requestEntrustList(String keyword, String type, String communityId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getRentList.d", new String[] { "keyword", keyword, "type", type, "communityId", communityId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 我参与（回复过）的出租信息；结果1333，附带loadMode
	 */
	public void requestJoinedList(String keyword, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Same code 1333 as the other rent lists, but a different endpoint for rents the user
		// replied to.
		post("pb/getJoinedRentList.d", new String[] { "keyword", keyword, "type", type, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 包车信息详情；结果1330
	 */
	public void requestDetail(String infoId, HttpHelper httpHelper) {
		// The detail result 1330 is read by parseInfos below.
		post("pb/getBaoCheDetail.d", new String[] { "infoId", infoId }, 1330, null, false, httpHelper);
	}

	public PbBaoCheInfos parseInfos(String json) {
		// Reads the 1330 detail JSON into a single PbBaoCheInfos.
		return parseDataObject(json, null, PbBaoCheInfos.class);
	}

	/**
	 * 删除出租信息；结果1329，tag随结果带回
	 */
	public void deleteRent(String rentId, Object tag, HttpHelper httpHelper) {
		// Whatever the caller passes as tag returns unchanged with the 1329 result; the
		// two-argument overload below passes null.
		post("pb/deleteRent.d", new String[] { "rentId", rentId }, 1329, tag, true, httpHelper);
	}

	public void deleteRent(String rentId, HttpHelper httpHelper) {
		deleteRent(rentId, null, httpHelper);
	}

	/**
	 * 删除包车信息；结果1323，tag随结果带回
	 */
	public void deleteBaoChe(String infoId, Object tag, HttpHelper httpHelper) {
		post("pb/deleteBaoChe.d", new String[] { "infoId", infoId }, 1323, tag, true, httpHelper);
	}

	public void deleteInfos(String infoId, HttpHelper httpHelper) {
		// Forwards to deleteBaoChe with no tag, so its 1323 result carries null.
		deleteBaoChe(infoId, null, httpHelper);
	}

	/**
	 * 收藏个人版块的信息（出租、包车）；结果1338
	 */
	public void collect(String infoId, HttpHelper httpHelper) {
		// infoId is echoed as the tag, so the 1338 result names the item it was for; cancelCollect
		// does the same for 1339.
		post("pb/collectInfo.d", new String[] { "infoId", infoId }, 1338, infoId, true, httpHelper);
	}

	/**
	 * 取消收藏；结果1339
	 */
	public void cancelCollect(String infoId, HttpHelper httpHelper) {
		post("pb/cancelCollectInfo.d", new String[] { "infoId", infoId }, 1339, infoId, true, httpHelper);
	}

	/**
	 * 包车信息列表（同区县），结果1321，附带loadMode（500第一页、600加载更多）
	 */
	public void getPostList(String keyword, String districtId, String userId, String sellState, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Chartered-car lists answer with 1321, not the 1333 used by rent lists; sellState and the
		// other filters are passed as given, null included.
		post("pb/getBaoCheList.d", new String[] { "keyword", keyword, "districtId", districtId, "userId", userId, "sellState", sellState, "pageNo", pageNo }, 1321, loadMode, false, httpHelper);
	}

	/**
	 * 某学校的包车信息，结果1321，附带loadMode
	 */
	public void getPostListByCommId(String keyword, String communityId, String userId, String sellState, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Same endpoint and code as getPostList, but it filters by communityId in place of
		// districtId.
		post("pb/getBaoCheList.d", new String[] { "keyword", keyword, "communityId", communityId, "userId", userId, "sellState", sellState, "pageNo", pageNo }, 1321, loadMode, false, httpHelper);
	}

	/**
	 * 我收藏的包车信息，结果1321，附带loadMode
	 */
	public void getSignedPostList(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getCollectedBaoCheList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1321, loadMode, false, httpHelper);
	}

	/**
	 * 我发布的包车信息，结果1321，附带loadMode
	 */
	public void getMyPostList(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getMyBaoCheList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1321, loadMode, false, httpHelper);
	}
}
