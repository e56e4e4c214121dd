/*
 * Requests school ads and discovery-page modules and parses the answers. Ads are also handed to
 * the AppContext, so parseAds needs a context that is an AppContext or the cast fails. Both
 * requests take a caller-chosen requestCode and send communityIds as one comma-separated string.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.AreaApi;
import com.weltalor.bean.Module;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 学校、广告接口。
 */
public class CommunityRequester extends AreaApi {

	private static CommunityRequester instance;

	protected CommunityRequester(Context context) {
		super(context);
	}

	public static synchronized CommunityRequester getInstance(Context context) {
		if (instance == null) {
			instance = new CommunityRequester(context);
		}
		return instance;
	}

	/**
	 * 学校首页的广告（communityIds以逗号分隔）
	 */
	public void pullAds(String communityIds, int requestCode, HttpHelper httpHelper) {
		post("community/getAdList.d", new String[] { "communityIds", communityIds }, requestCode, null, false, httpHelper);
	}

	/**
	 * 解析广告并保存为当前的广告（没有数据时不改变），返回解析出的广告
	 */
	public List<NewsAdInfo> parseAds(String json) {
		List<NewsAdInfo> ads = parseDataList(json, null, NewsAdInfo.class);
		// An empty list leaves the ads saved earlier untouched rather than clearing them.
		if (!ads.isEmpty()) {
			((AppContext) context).saveAdList(ads);
		}
		return ads;
	}

	/**
	 * 学校的发现页模块
	 */
	public void requestModules(String communityIds, int requestCode, HttpHelper httpHelper) {
		post("community/getModuleList.d", new String[] { "communityIds", communityIds }, requestCode, null, false, httpHelper);
	}

	public List<Module> parseModules(String json) {
		return parseDataList(json, null, Module.class);
	}
}
