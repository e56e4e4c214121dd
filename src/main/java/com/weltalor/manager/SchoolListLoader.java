/*
 * Loads the school list for the signed-in user's city once and caches it on AppContext; the
 * request runs asynchronously and only its parsed result is stored.
 */
package com.weltalor.manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.api.ApiParser;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.Community;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 在后台拉取当前用户所在城市的学校列表。
 */
public class SchoolListLoader {

	/**
	 * Request code for this list; the listener ignores it, because the helper serves only this
	 * request.
	 */
	private static final int REQUEST_COMMUNITIES = 1901;
	private static SchoolListLoader instance;
	private final AppContext app;

	protected SchoolListLoader(Context context) {
		app = (AppContext) context.getApplicationContext();
	}

	public static synchronized SchoolListLoader getInstance(Context context) {
		if (instance == null) {
			instance = new SchoolListLoader(context);
		}
		return instance;
	}

	/**
	 * 按当前用户的城市请求学校列表，结果放进 AppContext.communities，切换学校时直接显示；
	 * 城市不明或已经加载过时不请求。
	 */
	public void loadCommunities() {
		String cityId = app.getCityId(app.getCurrentUser());
		// The digits check guards parseInt below: a city id such as "12a" stops here instead of
		// throwing.
		if (app.communities != null || TextUtils.isEmpty(cityId) || !TextUtils.isDigitsOnly(cityId)) {
			return;
		}
		HttpHelper httpHelper = new HttpHelper(app);
		httpHelper.setResultListener(new HttpHelper.ResultListener() {
			@Override
			public void onResult(String content, int requestCode, Object requestTag) {
				List<Community> list = ApiParser.parseDataList(content, null, Community.class);
				// When parsing gives null, communities stays null, and a later call requests the
				// list again.
				if (list != null) {
					app.communities = list;
				}
			}
		});
		AreaApi.getInstance(app).requestCommunities(Integer.parseInt(cityId), REQUEST_COMMUNITIES, httpHelper);
	}
}
