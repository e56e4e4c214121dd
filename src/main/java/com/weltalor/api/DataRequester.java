/*
 * Sends news list, search and hot-keyword requests, and parses their results into beans or plain
 * strings. Unlike the other wrappers, the caller picks the request code on every call. This lets
 * several screens share this object and still tell results apart. List and search requests return
 * loadMode as the tag, and several methods only forward to requestNews or getSearchResult.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.NewsInfo;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 资讯搜索接口。
 */
public class DataRequester extends ApiParser {

	private static DataRequester instance;

	protected DataRequester(Context context) {
		super(context);
	}

	/**
	 * The first context passed is kept, and later ones are ignored.
	 */
	public static synchronized DataRequester getInstance(Context context) {
		if (instance == null) {
			instance = new DataRequester(context);
		}
		return instance;
	}

	public void getSearchResult(int requestCode, String labelId, String keyword, int pageNo, int loadMode, HttpHelper httpHelper) {
		// The int pageNo is sent as a decimal string, so page 3 goes as "3".
		post("news/searchNews.d", new String[] { "labelId", labelId, "keyword", keyword, "pageNo", String.valueOf(pageNo) }, requestCode, loadMode, false, httpHelper);
	}

	public List<NewsInfo> parseNewsList(String json) {
		return parseDataList(json, null, NewsInfo.class);
	}

	/**
	 * 资讯列表第一页；cateCode 为空时是全部分类。结果的 tag 是 loadMode（500 刷新，600 下一页）
	 */
	public void requestNews(int requestCode, String cateCode, int loadMode, HttpHelper httpHelper) {
		// Always asks for page 1, so this is the refresh form; use the overload below for later
		// pages.
		requestNews(requestCode, cateCode, 1, loadMode, httpHelper);
	}

	/**
	 * 资讯列表的第 pageNo 页；返回数据含 newsList、adList、cateList
	 */
	public void requestNews(int requestCode, String cateCode, int pageNo, int loadMode, HttpHelper httpHelper) {
		post("news/getNewsList.d", new String[] { "cateCode", cateCode, "pageNo", String.valueOf(pageNo) }, requestCode, loadMode, false, httpHelper);
	}

	public void searchNews(int requestCode, String labelId, String keyword, int pageNo, int loadMode, HttpHelper httpHelper) {
		// Same request as getSearchResult, argument for argument.
		getSearchResult(requestCode, labelId, keyword, pageNo, loadMode, httpHelper);
	}

	/**
	 * 资讯的热门搜索词
	 */
	public void requestHotKeys(int requestCode, HttpHelper httpHelper) {
		// Sends an empty parameter array and no tag.
		post("news/getHotKeys.d", new String[] {}, requestCode, null, false, httpHelper);
	}

	public List<String> parseHotKeys(String json) {
		// Items are read as plain strings rather than beans.
		return parseDataList(json, null, String.class);
	}

	public void getNewsList(int requestCode, String cateCode, int loadMode, HttpHelper httpHelper) {
		// getNewsList and getNewsListPage forward to the two requestNews overloads unchanged.
		requestNews(requestCode, cateCode, loadMode, httpHelper);
	}

	public void getNewsListPage(int requestCode, String cateCode, int pageNo, int loadMode, HttpHelper httpHelper) {
		requestNews(requestCode, cateCode, pageNo, loadMode, httpHelper);
	}
}
