/*
 * Wraps the personal board's post and second-hand endpoints: list queries, detail, replies,
 * saving, deleting, sell state and collecting, plus parsers for the detail and reply JSON. Each
 * method packs its arguments into a name/value array with a fixed result code. It hands them, with
 * the caller's HttpHelper, to the inherited post, and results return asynchronously. Posts and
 * second-hand items share several codes: lists use 1333, replies 1326, deletes 1335 and saves 1332
 * or 1334. So the code alone does not show which kind answered; the tag or the caller's own state
 * must.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 个人版块（帖子、二手）的列表、详情、回复接口。
 */
public class BbsRequestHelper extends ApiParser {

	private static BbsRequestHelper instance;

	protected BbsRequestHelper(Context context) {
		super(context);
	}

	/**
	 * The first caller's context is kept; later calls return the same object whatever context they
	 * pass.
	 */
	public static synchronized BbsRequestHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BbsRequestHelper(context);
		}
		return instance;
	}

	/** 刷新（第一页） */
	public final int REQUEST_TYPE_REFRESH = 500;
	/** 加载更多 */
	public final int REQUEST_TYPE_APPEND = 600;

	public void loadPostsByBlockType(String blockType, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Sends only block type and page, with no keyword or place filter, unlike
		// loadCommunityPosts below.
		post("pb/getPostList.d", new String[] { "blockType", blockType, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadCommunityPosts(String keyword, String blockType, String communityId, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getPostList.d", new String[] { "keyword", keyword, "blockType", blockType, "communityId", communityId, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/** 我的收藏（帖子页类型8，“搜索我的收藏”也用它） */
	public void searchPostsByKey(String keyword, String blockType, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Queries the collected-posts endpoint, narrowed by keyword and block type, rather than
		// searching all posts.
		post("pb/getCollectedPostList.d", new String[] { "keyword", keyword, "blockType", blockType, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadMySecondHand(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Lists the current user's own second-hand items, filtered by keyword.
		post("pb/getMySecondHandList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadCommunitySecondHand(String keyword, String communityId, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getSecondHandList.d", new String[] { "keyword", keyword, "communityId", communityId, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/** 我的收藏（二手页类型4，“搜索我的收藏”也用它） */
	public void loadSecondHandByKey(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Queries the collected second-hand endpoint, narrowed only by keyword.
		post("pb/getCollectedSecondHandList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void requestPostDetail(String postId, HttpHelper httpHelper) {
		// Answers with 1336; parsePostDetail reads that JSON into a PbInfos.
		post("pb/getPostDetail.d", new String[] { "postId", postId }, 1336, null, false, httpHelper);
	}

	public void replyPost(String postId, String content, HttpHelper httpHelper) {
		// Post replies and second-hand replies share code 1326 and carry no tag.
		post("pb/replyPost.d", new String[] { "postId", postId, "content", content }, 1326, null, true, httpHelper);
	}

	public void savePost(int postId, String postType, String isTop, String faceImg, String faceImgIds, String removedPhotoIds, String title, String content, String phone, String price, String blockType, String callUsers, String callContent, HttpHelper httpHelper) {
		// postId is always sent, 0 as "0"; only the result code follows it, so 0 gives 1332 and
		// any other id, such as 12, gives 1334.
		post("pb/savePost.d", new String[] { "postId", String.valueOf(postId), "postType", postType, "isTop", isTop, "faceImg", faceImg, "faceImgIds", faceImgIds, "removedPhotoIds", removedPhotoIds, "title", title, "content", content, "phone", phone, "price", price, "blockType", blockType, "callUsers", callUsers, "callContent", callContent }, postId == 0 ? 1332 : 1334, null, true, httpHelper);
	}

	/**
	 * 发布（secondHandId为0）或修改二手信息；结果发布1332、修改1334
	 */
	public void saveSecondHand(int secondHandId, String postType, String faceImg, String faceImgIds, String removedPhotoIds, String price, String priceUnit, String secondPrice, String title, String productName, String smark, String phone, String sellOffType, String oldType, String dealType, String isTop, String callUsers, String callContent, String expectedPrice, HttpHelper httpHelper) {
		// Same rule as savePost: secondHandId 0 is sent as "0" with code 1332, while 5 is sent as
		// "5" with code 1334.
		post("pb/saveSecondHand.d", new String[] { "secondHandId", String.valueOf(secondHandId), "postType", postType, "faceImg", faceImg, "faceImgIds", faceImgIds, "removedPhotoIds", removedPhotoIds, "price", price, "priceUnit", priceUnit, "secondPrice", secondPrice, "title", title, "productName", productName, "smark", smark, "phone", phone, "sellOffType", sellOffType, "oldType", oldType, "dealType", dealType, "isTop", isTop, "callUsers", callUsers, "callContent", callContent, "expectedPrice", expectedPrice }, secondHandId == 0 ? 1332 : 1334, null, true, httpHelper);
	}

	public void getSecondHandDetail(String secondHandId, HttpHelper httpHelper) {
		// Answers with 1337; parseSecondHandDetail reads it into a PbSecondHandInfos.
		post("pb/getSecondHandDetail.d", new String[] { "secondHandId", secondHandId }, 1337, null, false, httpHelper);
	}

	public void replySecondHand(String secondHandId, String content, HttpHelper httpHelper) {
		post("pb/replySecondHand.d", new String[] { "secondHandId", secondHandId, "content", content }, 1326, null, true, httpHelper);
	}

	public void replyToSecondHand(String secondHandId, String content, HttpHelper httpHelper) {
		// Builds the same request as replySecondHand.
		post("pb/replySecondHand.d", new String[] { "secondHandId", secondHandId, "content", content }, 1326, null, true, httpHelper);
	}

	public void getReplyList(String secondHandId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Second-hand replies come back as 1325 with loadMode as the tag; parseReplyList reads
		// them.
		post("pb/getSecondHandReplyList.d", new String[] { "secondHandId", secondHandId, "pageNo", pageNo }, 1325, loadMode, false, httpHelper);
	}

	public void setSellState(int secondHandId, int sellState, HttpHelper httpHelper) {
		// Both ints are sent as decimal strings, and the new sellState, boxed to Integer, is the
		// tag of the 1340 result, so the handler sees which state was asked for.
		post("pb/updateSellState.d", new String[] { "secondHandId", String.valueOf(secondHandId), "sellState", String.valueOf(sellState) }, 1340, sellState, true, httpHelper);
	}

	public PbInfos parsePostDetail(String json) {
		return parseDataObject(json, null, PbInfos.class);
	}

	public PbSecondHandInfos parseSecondHandDetail(String json) {
		return parseDataObject(json, null, PbSecondHandInfos.class);
	}

	public List<PbReplyInfos> parseReplyList(String json) {
		return parseDataList(json, null, PbReplyInfos.class);
	}

	/**
	 * 同城的个人版块帖子（postType为null时不限）；结果1333，附带loadMode
	 */
	public void loadCityBlockPosts(String keyword, String cityId, String blockType, String postType, String pageNo, int loadMode, HttpHelper httpHelper) {
		// Adds cityId and postType to the getPostList filters; a null postType stays null in the
		// array.
		post("pb/getPostList.d", new String[] { "keyword", keyword, "cityId", cityId, "blockType", blockType, "postType", postType, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 同城的二手信息（分类、出售状态为null时不限）；结果1333，附带loadMode
	 */
	public void loadCitySecondHand(String keyword, String cityId, String categoryId, String sellState, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getSecondHandList.d", new String[] { "keyword", keyword, "cityId", cityId, "categoryId", categoryId, "sellState", sellState, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 当前用户相关的帖子：flag为1我发的、2我回复的；结果1333，附带loadMode
	 */
	public void loadFlaggedPosts(String flag, String keyword, String blockType, String communityIds, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		// flag picks which of the user's posts are listed, and communityIds is sent in whatever
		// form the caller built it.
		post("pb/getMyPostList.d", new String[] { "flag", flag, "keyword", keyword, "blockType", blockType, "communityIds", communityIds, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	/**
	 * 删除帖子；结果1335，tag随结果带回（列表以它找到被删的帖子）
	 */
	public void deletePost(String postId, Object tag, HttpHelper httpHelper) {
		post("pb/deletePost.d", new String[] { "postId", postId }, 1335, tag, true, httpHelper);
	}

	public void deletePost(String postId, HttpHelper httpHelper) {
		// Overload without a tag, so its 1335 result carries null.
		deletePost(postId, null, httpHelper);
	}

	/**
	 * 删除二手信息；结果1335，tag随结果带回
	 */
	public void deleteSecondHand(String secondHandId, Object tag, HttpHelper httpHelper) {
		// Shares code 1335 with deletePost, so the tag is the only thing in the result that tells
		// the two deletions apart.
		post("pb/deleteSecondHand.d", new String[] { "secondHandId", secondHandId }, 1335, tag, true, httpHelper);
	}

	/** 收藏帖子；结果1338 */
	public void collectPost(String postId, HttpHelper httpHelper) {
		// The post and second-hand collect and uncollect calls pass no tag, so their 1338 and 1339
		// results do not name the item, unlike BbsDataManager.collect.
		post("pb/collectPost.d", new String[] { "postId", postId }, 1338, null, true, httpHelper);
	}

	/** 取消收藏帖子；结果1339 */
	public void cancelCollectPost(String postId, HttpHelper httpHelper) {
		post("pb/cancelCollectPost.d", new String[] { "postId", postId }, 1339, null, true, httpHelper);
	}

	/** 收藏二手信息；结果1338 */
	public void collectSecondHand(String secondHandId, HttpHelper httpHelper) {
		post("pb/collectSecondHand.d", new String[] { "secondHandId", secondHandId }, 1338, null, true, httpHelper);
	}

	/** 取消收藏二手信息；结果1339 */
	public void cancelCollectSecondHand(String secondHandId, HttpHelper httpHelper) {
		post("pb/cancelCollectSecondHand.d", new String[] { "secondHandId", secondHandId }, 1339, null, true, httpHelper);
	}
}
