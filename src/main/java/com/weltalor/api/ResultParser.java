package com.weltalor.api;

import android.content.Context;

import com.google.gson.JsonParser;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 接口数据的解析（个人版块、公告板）。
 */
public class ResultParser extends ApiParser {

	private static ResultParser instance;

	protected ResultParser(Context context) {
		super(context);
	}

	public static synchronized ResultParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResultParser(context);
		}
		return instance;
	}

	/**
	 * 商家分类页的广告图片；结果3130
	 */
	public void requestAdsPhotos(String categoryId, HttpHelper httpHelper) {
		sendRequest(categoryId, httpHelper);
	}

	/**
	 * 帖子列表（json数组）解析成帖子
	 */
	public List<ForumInfos> toForumInfos(String forumList) {
		try {
			return toList(new JsonParser().parse(forumList == null ? "[]" : forumList), ForumInfos.class);
		} catch (Exception e) {
			e.printStackTrace();
			return toList(null, ForumInfos.class);
		}
	}
}
