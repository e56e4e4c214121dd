package com.weltalor.logic;

import android.content.Context;

import com.weltalor.global.ApiEndpoints;
import com.weltalor.global.App;

import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;

/**
 * 账号与地区的公共接口：省市学校列表、启动页、服务器时间、游客登录、找回密码。
 * 结果由传入的 HttpRequestHelper 按请求 id 返回。
 */
public class ActivityService {

	private static ActivityService instance;
	private Context context;
	private App app;

	private ActivityService(Context context) {
		this.context = context;
		this.app = (App) this.context.getApplicationContext();
	}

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
	public void getCities(int provinceId, int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("provinceId", provinceId);
		httpHelper.request(ApiEndpoints.cityListUrl, params, requestId);
	}

	public void loadCities(int provinceId, int requestId, HttpRequestHelper httpHelper) {
		getCities(provinceId, requestId, httpHelper);
	}

	/**
	 * 城市里的学校
	 */
	public void getSchools(int cityId, int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("cityId", cityId);
		httpHelper.request(ApiEndpoints.communityListUrl, params, requestId);
	}

	/**
	 * 启动页信息
	 */
	public void requestStartPages(int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
		params.put("account", app.updateNetworkType().getAccount());
		httpHelper.request(ApiEndpoints.firstScreenUrl, params, requestId, null, false);
	}

	/**
	 * 服务器时间，用来校正本地时间
	 */
	public void requestServerTime(int requestId, HttpRequestHelper httpHelper) {
		httpHelper.request(ApiEndpoints.sysTimeUrl, new RequestParams(), requestId, null, false);
	}

	/**
	 * 申请游客身份，以设备号区分
	 */
	public void requestLogin(int requestId, HttpRequestHelper httpHelper) {
		RequestParams params = new RequestParams();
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
