/*
 * Singleton over ApiParser with one request for the app's QR code.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 设置相关接口（应用二维码）。
 */
public class SettingApi extends ApiParser {

	private static SettingApi instance;

	protected SettingApi(Context context) {
		super(context);
	}

	public static synchronized SettingApi getInstance(Context context) {
		if (instance == null) {
			instance = new SettingApi(context);
		}
		return instance;
	}

	/**
	 * 请求应用下载二维码
	 */
	public void requestQrCode(HttpHelper httpHelper, boolean showProgress) {
		// showProgress passes straight through as post's progress flag, under request code 4233
		// with no parameters and no tag.
		post("user/getAppQrCode.d", new String[] {}, 4233, null, showProgress, httpHelper);
	}
}
