/*
 * Parses the version-check JSON in the background, mapping its "data" field to AppVersionInfos
 * with Gson. On the main thread it compares the server versionCode with the installed one, and if
 * the server's is newer it stores the link on appContext and starts downloadApp.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.bean.AppVersionInfos;

import org.json.JSONObject;

/**
 * 解析版本检查结果：服务器版本比当前安装的新时记下安装包地址并开始下载。
 */
public class UpdateResultTask extends AsyncTask<String, Void, AppVersionInfos> {
	private final WkMainActivity page;

	public UpdateResultTask(WkMainActivity page) {
		this.page = page;
	}

	@Override
	protected AppVersionInfos doInBackground(String... params) {
		try {
			JSONObject object = new JSONObject(params[0]);
			String data = object.optString("data");
			if (TextUtils.isEmpty(data)) {
				return null;
			}
			return new Gson().fromJson(data, AppVersionInfos.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AppVersionInfos info) {
		if (info == null || page.isFinishing() || TextUtils.isEmpty(info.getLink())) {
			return;
		}
		int serverVersion;
		try {
			// trim accepts padded values such as " 42 ". A null or non-numeric code throws and
			// stops the check.
			serverVersion = Integer.parseInt(info.getVersionCode().trim());
		} catch (Exception e) {
			return;
		}
		// The comparison is strictly greater: server 42 against installed 42 does nothing, and 43
		// starts a download. apkUrl is set before downloadApp runs.
		if (serverVersion > page.appContext.getPackageInfo().versionCode) {
			page.appContext.apkUrl = info.getLink();
			page.appContext.downloadApp();
		}
	}
}
