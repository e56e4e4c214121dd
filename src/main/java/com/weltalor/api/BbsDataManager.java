package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.PbReplyInfos;

import java.util.List;

/**
 * 个人版块（出租、包车）的回复接口。
 */
public class BbsDataManager extends ApiParser {

	private static BbsDataManager instance;

	protected BbsDataManager(Context context) {
		super(context);
	}

	public static synchronized BbsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDataManager(context);
		}
		return instance;
	}

	public List<PbReplyInfos> parseReplies(String json) {
		return parseDataList(json, null, PbReplyInfos.class);
	}
}
