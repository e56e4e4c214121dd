/*
 * Builds requests for region lists, the start page, server time, visitor login and password reset,
 * and hands each to a caller-supplied HttpRequestHelper, which reports back under the given
 * request id. The request overload that takes a Handler creates its own helper and turns the
 * server-time result into a Handler message. The single shared instance keeps only the application
 * context and the App object.
 */
package com.weltalor.logic;

import android.content.Context;
import android.os.Handler;

import com.weltalor.global.ApiEndpoints;
import com.weltalor.global.App;

import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;

import org.json.JSONObject;

/**
 * 账号与地区的公共接口：省市学校列表、启动页、服务器时间、游客登录、找回密码。
 * 结果由传入的 HttpRequestHelper 按请求 id 返回。
 */
public class ActivityService {

	private static ActivityService instance;
	private Context context;
	private App app;

	private ActivityService(Context context) {
		this.context = context.getApplicationContext();
		// The cast requires the application object to be an App.
		this.app = (App) this.context.getApplicationContext();
	}

	/**
	 * Created lazily without locking; the context from the first call is the one kept.
	 */
	public static ActivityService getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityService(context);
		}
		return instance;
	}

	/**
	 * 省份列表
	 */
	public void getProvinces(int requestId, HttpRequestHelper httpHelper) {
		httpHelper.request(ApiEndpoints.provinceListUrl, new RequestParams(), requestId);
	}

	public void loadProvinces(int requestId, HttpRequestHelper httpHelper) {
		getProvinces(requestId, httpHelper);
	}

	/**
	 * 省份下的城市
	 */
	public void getCities(long provinceId, int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("provinceId", provinceId);
		httpHelper.request(ApiEndpoints.cityListUrl, params, requestId);
	}

	public void loadCities(long provinceId, int requestId, HttpRequestHelper httpHelper) {
		getCities(provinceId, requestId, httpHelper);
	}

	/**
	 * 城市里的学校
	 */
	public void getSchools(long cityId, int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("cityId", cityId);
		// Schools come from the community list endpoint, keyed by city.
		httpHelper.request(ApiEndpoints.communityListUrl, params, requestId);
	}

	/**
	 * 启动页信息
	 */
	public void requestStartPages(int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		// The account is read from the object that App.updateNetworkType returns.
		params.put("account", app.updateNetworkType().getAccount());
		// Passes null and false where the list requests use the shorter overload; the server-time
		// and visitor-login calls pass the same pair.
		httpHelper.request(ApiEndpoints.firstScreenUrl, params, requestId, null, false);
	}

	/**
	 * 服务器时间，用来校正本地时间
	 */
	public void requestServerTime(int requestId, HttpRequestHelper httpHelper) {
		httpHelper.request(ApiEndpoints.sysTimeUrl, new RequestParams(), requestId, null, false);
	}

	/**
	 * 服务器时间，结果交给 handler：what 为 requestId，arg1 为结果类型，arg2 为返回码，obj 为返回数据域字符串
	 */
	public void request(int requestId, Handler handler) {
		// Each call gets a fresh helper, so its callback never collides with a page's own helper
		// listener.
		HttpRequestHelper httpHelper = new HttpRequestHelper(context);
		httpHelper.setResultCallback(new HandlerCallback(handler));
		requestServerTime(requestId, httpHelper);
	}

	/**
	 * 把请求结果转成发给 Handler 的消息
	 */
	private static class HandlerCallback implements HttpRequestHelper.ResultCallback {
		private final Handler handler;

		HandlerCallback(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
				String resData, int reqId, Object reqObject) {
			// Fields such as resMsg and resJson are dropped; only resData reaches the handler.
			handler.obtainMessage(reqId, resType, resCode, resData).sendToTarget();
		}
	}

	/**
	 * 申请游客身份，以设备号区分
	 */
	public void requestLogin(int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		// deviceId is read straight from the App field, so the value current at call time is sent.
		params.put("deviceId", app.deviceId);
		params.put("deviceType", app.getDeviceType());
		httpHelper.request(ApiEndpoints.visitorLoginUrl, params, requestId, null, false);
	}

	/**
	 * 找回密码：新密码发到注册邮箱
	 */
	public void resetPassword(String email, int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		httpHelper.request(ApiEndpoints.updateFindPasswordUrl, params, requestId);
	}
}
