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

	public static synchronized DataRequester getInstance(Context context) {
		if (instance == null) {
			instance = new DataRequester(context);
		}
		return instance;
	}

	public void getSearchResult(int requestCode, String labelId, String keyword, int pageNo, int loadMode, HttpHelper httpHelper) {
		post("news/searchNews.d", new String[] { "labelId", labelId, "keyword", keyword, "pageNo", String.valueOf(pageNo) }, requestCode, loadMode, false, httpHelper);
	}

	public List<NewsInfo> parseNewsList(String json) {
		return parseDataList(json, null, NewsInfo.class);
	}
}
