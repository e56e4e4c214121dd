/*
 * Requests and parses replies to posts in personal boards. loadReplies pages through a post's
 * replies under request code 1325. sendReply posts new text under 1231 with progress shown, and
 * parseReplies turns response JSON into PbReplyInfos objects.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.PbReplyInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 个人版块帖子的回复接口。
 */
public class ReplyApi extends ApiParser {

	private static ReplyApi instance;

	protected ReplyApi(Context context) {
		super(context);
	}

	public static synchronized ReplyApi getInstance(Context context) {
		if (instance == null) {
			instance = new ReplyApi(context);
		}
		return instance;
	}

	public void loadReplies(String postId, String type, String pageNo, int loadMode, HttpHelper httpHelper) {
		// postId, type and pageNo are already strings and are sent as given, with loadMode as the
		// tag.
		post("pb/getReplyList.d", new String[] { "postId", postId, "type", type, "pageNo", pageNo }, 1325, loadMode, false, httpHelper);
	}

	public void sendReply(String postId, String content, HttpHelper httpHelper) {
		post("pb/replyPost.d", new String[] { "postId", postId, "content", content }, 1231, null, true, httpHelper);
	}

	public List<PbReplyInfos> parseReplies(String json) {
		// Delegates to the inherited parseDataList with a null second argument and PbReplyInfos as
		// the element type.
		return parseDataList(json, null, PbReplyInfos.class);
	}
}
