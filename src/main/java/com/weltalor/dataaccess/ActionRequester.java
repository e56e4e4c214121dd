/*
 * Singleton subclass of the api ActionRequester that adds parsePraiseList, turning a response's
 * data list into PraiseCommentInfos objects.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.bean.PraiseCommentInfos;

import java.util.List;

/**
 * 公告板的点赞、评论接口。
 */
public class ActionRequester extends com.weltalor.api.ActionRequester {

	/**
	 * Created on the first getInstance call with the context given then; later contexts are
	 * ignored.
	 */
	private static ActionRequester instance;

	protected ActionRequester(Context context) {
		super(context);
	}

	public static synchronized ActionRequester getInstance(Context context) {
		if (instance == null) {
			instance = new ActionRequester(context);
		}
		return instance;
	}

	public List<PraiseCommentInfos> parsePraiseList(String json) {
		return parseDataList(json, null, PraiseCommentInfos.class);
	}
}
