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
		post("pb/getPostList.d", new String[] { "blockType", blockType, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadCommunityPosts(String keyword, String blockType, String communityId, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getPostList.d", new String[] { "keyword", keyword, "blockType", blockType, "communityId", communityId, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void searchPostsByKey(String keyword, String blockType, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getPostList.d", new String[] { "keyword", keyword, "blockType", blockType, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadMySecondHand(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getMySecondHandList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadCommunitySecondHand(String keyword, String communityId, String userId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getSecondHandList.d", new String[] { "keyword", keyword, "communityId", communityId, "userId", userId, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void loadSecondHandByKey(String keyword, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getSecondHandList.d", new String[] { "keyword", keyword, "pageNo", pageNo }, 1333, loadMode, false, httpHelper);
	}

	public void requestPostDetail(String postId, HttpHelper httpHelper) {
		post("pb/getPostDetail.d", new String[] { "postId", postId }, 1335, null, false, httpHelper);
	}

	public void replyPost(String postId, String content, HttpHelper httpHelper) {
		post("pb/replyPost.d", new String[] { "postId", postId, "content", content }, 1336, null, true, httpHelper);
	}

	public void savePost(int postId, String postType, String isTop, String faceImg, String faceImgIds, String removedPhotoIds, String title, String content, String phone, String price, String blockType, String callUsers, String callContent, HttpHelper httpHelper) {
		post("pb/savePost.d", new String[] { "postId", String.valueOf(postId), "postType", postType, "isTop", isTop, "faceImg", faceImg, "faceImgIds", faceImgIds, "removedPhotoIds", removedPhotoIds, "title", title, "content", content, "phone", phone, "price", price, "blockType", blockType, "callUsers", callUsers, "callContent", callContent }, 1334, null, true, httpHelper);
	}

	public void getSecondHandDetail(String secondHandId, HttpHelper httpHelper) {
		post("pb/getSecondHandDetail.d", new String[] { "secondHandId", secondHandId }, 1335, null, false, httpHelper);
	}

	public void replySecondHand(String secondHandId, String content, HttpHelper httpHelper) {
		post("pb/replySecondHand.d", new String[] { "secondHandId", secondHandId, "content", content }, 1337, null, true, httpHelper);
	}

	public void replyToSecondHand(String secondHandId, String content, HttpHelper httpHelper) {
		post("pb/replySecondHand.d", new String[] { "secondHandId", secondHandId, "content", content }, 1231, null, true, httpHelper);
	}

	public void getReplyList(String secondHandId, String pageNo, int loadMode, HttpHelper httpHelper) {
		post("pb/getSecondHandReplyList.d", new String[] { "secondHandId", secondHandId, "pageNo", pageNo }, 1235, loadMode, false, httpHelper);
	}

	public void setSellState(int secondHandId, int sellState, HttpHelper httpHelper) {
		post("pb/updateSellState.d", new String[] { "secondHandId", String.valueOf(secondHandId), "sellState", String.valueOf(sellState) }, sellState == 1 ? 1338 : 1339, sellState, true, httpHelper);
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
}
