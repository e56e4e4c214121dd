/*
 * Singleton with two image requests that both pass their id to the inherited sendRequest, plus a
 * helper that copies a parsed forum list into a new ArrayList.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.global.HttpHelper;

import java.util.ArrayList;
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
		// requestAdsPhotos and requestBannerImages make the same sendRequest call; only the
		// meaning of the id differs.
		sendRequest(categoryId, httpHelper);
	}

	/**
	 * 圈子列表页的横幅图片（positionId为广告位）；结果3130
	 */
	public void requestBannerImages(String positionId, HttpHelper httpHelper) {
		sendRequest(positionId, httpHelper);
	}

	/**
	 * 帖子列表解析结果转成可增删的帖子列表
	 */
	public List<ForumInfos> toForumInfos(List<ForumInfos> forumList) {
		// Always returns a new mutable list, empty when forumList is null, so callers can add or
		// remove items without changing the list they passed in.
		List<ForumInfos> list = new ArrayList<ForumInfos>();
		if (forumList != null) {
			list.addAll(forumList);
		}
		return list;
	}
}
