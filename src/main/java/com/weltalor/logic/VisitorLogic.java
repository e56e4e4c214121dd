/*
 * Obtains a visitor identity when no account is logged in. loadVisitorInfo first tries the visitor
 * cached by UserDao and, only if none exists, requests a login through ActivityService using this
 * class's own HttpRequestHelper. The reply arrives in onResult, which parses a UserVoInfo and
 * applies it unless an account was set in the meantime.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.App;

import org.json.JSONObject;

import wk.frame.helper.PatchManager;
import wk.frame.module.http.HttpRequestHelper;

public class VisitorLogic implements HttpRequestHelper.ResultCallback {
	private String tag = "LogicVisitor";
	/**
	 * The requestId that onResult matches to recognise the visitor login reply.
	 */
	private final int visitorRequestId = 100;

	private Context context;
	private App app;
	private HttpRequestHelper httpHelper;
	private static VisitorLogic instance;

	private VisitorLogic(Context context) {
		this.context = context.getApplicationContext();
		app = (App) this.context.getApplicationContext();
	}

	public static VisitorLogic getInstance(Context context) {
		if (instance == null) {
			instance = new VisitorLogic(context);
		}
		return instance;
	}

	/**
	 * Created lazily with this object as its callback, so every result from this helper reaches
	 * onResult.
	 */
	public HttpRequestHelper getHttpHelper() {
		if (httpHelper == null) {
			httpHelper = new HttpRequestHelper(app);
			httpHelper.setResultCallback(this);
		}
		return httpHelper;
	}

	protected void log(Object object) {
		Log.i(tag, tag + "   " + object);
		Log.i(App.logTag, tag + "    " + object);
	}

	/**
	 * 加载游客信息，还未登录时，请求游客账号
	 */
	public void loadVisitorInfo() {
		// Does nothing once an account is set.
		if (TextUtils.isEmpty(app.updateNetworkType().getAccount())) {
			// 没有账号，加载本地缓存
			UserVoInfo visitor = UserDao.getInstance(app).getVisitor();
			if (visitor == null) {
				// 请求游客身份
				ActivityService.getInstance(context).requestLogin(
						visitorRequestId, getHttpHelper());
			} else {
				app.updateUserInfo(visitor);
			}
		}
	}

	@Override
	public void onResult(int resultType, String resultContent,
			JSONObject resultJsonObject, int failCode, String failMessage,
			String data, int requestId, Object passObject) {
		// Only resultType 2 is handled; any other result is ignored.
		if (resultType == 2) {
			switch (requestId) {
			case visitorRequestId:
				// 游客信息
				UserVoInfo userInfo = (UserVoInfo) PatchManager.getInstance(app).parseObject(
						UserVoInfo.class, data);
				// The account is checked again because a real login may have finished while this
				// request was pending, and it must not be overwritten by the visitor.
				if (userInfo != null
						&& TextUtils.isEmpty(app.updateNetworkType()
								.getAccount())) {
					app.updateUserInfo(userInfo);
				}
				break;
			}
		}
	}

}
