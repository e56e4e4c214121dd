/*
 * Takes the app QR address request's response and picks a URL from it, falling back to the last
 * one saved in preferences. The URL goes into the activity's static cachedQrUrl, and
 * page.loadHeader runs if the page is still open.
 */
package com.weltalor.page.setting;

import android.text.TextUtils;

import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.ApiParser;
import com.weltalor.api.SettingApi;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;

/**
 * 应用二维码请求的结果：记下下载地址（内存和偏好设置），然后生成二维码并显示。
 */
public class QrCodeCallback implements HttpHelper.ResultListener {
	/** 偏好设置中保存应用二维码地址的键 */
	static final String KEY_APP_QR_URL = "KEY_APP_QR_URL";
	private final WkxyAppQrCodeActivity page;
	private final SettingApi api;
	private final AppPreferences prefs;

	public QrCodeCallback(WkxyAppQrCodeActivity page, SettingApi api, AppPreferences prefs) {
		this.page = page;
		this.api = api;
		this.prefs = prefs;
	}

	@Override
	public void onResult(String result, int requestCode, Object requestTag) {
		// The data field is read only when the API reports success. Otherwise the URL counts as
		// empty.
		String url = api.isSuccess(result) ? ApiParser.getData(result) : null;
		if (TextUtils.isEmpty(url)) {
			// 请求失败时用上次保存的地址
			url = prefs.getString(KEY_APP_QR_URL, "");
		} else {
			// A fresh URL overwrites the saved one, so the saved copy always holds the last good
			// address.
			prefs.putString(KEY_APP_QR_URL, url);
		}
		// Failing both with a fresh URL and with a saved URL shows a toast and leaves cachedQrUrl
		// unchanged.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(page, "二维码获取失败");
			return;
		}
		// Static, so QrCodeLoadTask.doInBackground reads this same value.
		WkxyAppQrCodeActivity.cachedQrUrl = url;
		if (!page.isFinishing()) {
			page.loadHeader();
		}
	}
}
