/*
 * Sends category, essence-card and task list requests and tracks task-app usage, reporting a task
 * as complete through HttpLogic.completeTask. Task records come from ApkInstaller. reportRunTime
 * adds elapsed time for the foreground package and saves it, and reportCompletedTasks compares
 * system usage totals against each task's time. onPackageChanged handles package broadcasts: it
 * deletes the downloaded APK after an install and notifies the app through a broadcast. One
 * instance is shared per process.
 */
package com.weltalor.logic;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weltalor.bean.MInfo;
import com.weltalor.data.cache.ApkInstaller;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import java.util.List;
import java.util.Map;

import wk.frame.app.AppConfig;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.util.AppUsageUtils;
import wk.frame.util.FileUtils;
import wk.frame.util.LogUtils;

public class TaskLogic {
	private String tag = "LogicTask";
	private Context context;
	private App app;
	private static TaskLogic instance;

	private TaskLogic(Context context) {
		this.context = context.getApplicationContext();
		app = (App) this.context.getApplicationContext();
	}

	/**
	 * Writes only when App.debug is set, under both this class's tag and the app-wide log tag.
	 */
	protected void log(Object object) {
		if (App.debug) {
			Log.i(tag, tag + "   " + object);
			Log.i(App.logTag, tag + "    " + object);
		}
	}

	/**
	 * Created on the first call and reused afterwards, so any Context passed on later calls is
	 * ignored.
	 */
	public static TaskLogic getInstance(Context context) {
		if (instance == null) {
			instance = new TaskLogic(context);
		}
		return instance;
	}

	/**
	 * 精华秀
	 * @param mHttpHelper
	 */
	public void requestCategoryList(int requestId,HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		mHttpHelper.request("http://api.service.example/app/mobile/api/category/getCategoryList.d", params, requestId, null,
				true);
	}

	public void requestEssenceCards(int requestId,int page, long categoryId,
			HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		// A categoryId of 0 or less sends no category filter.
		if (categoryId > 0L) {
			params.put("categoryId", "" + categoryId);
		}
		params.put("page", "" + page);
		params.put("pageSize", "20");
		// The pass object is 100 for page 1 and 200 otherwise, so the callback can tell a fresh
		// load from an appended page.
		mHttpHelper.request("http://api.service.example/app/mobile/api/wkscard/getEssenceCardList.d", params, requestId,
				Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	/**
	 * 快速任务
	 * @param requestId 
	 * 
	 * @param page
	 * @param isGoldMedal
	 *            0普通任务 1金牌任务
	 * @param mHttpHelper
	 */
	public void requestTaskList(int requestId,int page, int isGoldMedal,
			HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("isGoldMedal", "" + isGoldMedal);
		params.put("page", "" + page);
		params.put("pageSize", "20");
		mHttpHelper.request("http://api.service.example/app/mobile/api/task/getTaskList.d", params, requestId,
				Integer.valueOf(page == 1 ? 100 : 200), false);
	}

	public void requestCompleteCard(int requestId,String cardId, HttpRequestHelper mHttpHelper) {
		RequestParams params = new RequestParams();
		params.put("cardId", "" + cardId);
		mHttpHelper.request("http://api.service.example/app/mobile/api/task/compCard.d", params,requestId, null, false);
	}

	/**
	 * 获取当前运行任务的顶部Activity（包名、类名）
	 * 需要 ：<uses-permission android:name="android.permission.GET_TASKS" />
	 * 
	 * @return
	 */
	public String[] getTopActivity() {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one running task and takes its top activity.
		ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
		return new String[] { cn.getPackageName(), cn.getClassName() };
	}

	/**
	 * 计时
	 */
	public void reportRunTime(int time ) {
		// Credits time only to the package that AppUsageUtils reports as in front. If none is
		// found, nothing changes.
		String result = AppUsageUtils.getTopPackage(context);
		LogUtils.logInfo("taskkey", "result === " + result);
		if (!TextUtils.isEmpty(result)) {
			MInfo mInfo = ApkInstaller.getInstance(context)
					.findByPkgName(result);
			// Only records with apkType 1 and a status other than 4 or 5 accumulate time.
			if (mInfo != null && mInfo.getApkType() == 1
					&& mInfo.getApkStatus() != 4
					&& mInfo.getApkStatus() != 5) {
				mInfo.setRunTimeCount(mInfo.getRunTimeCount() + time);
				LogUtils.logInfo("taskkey", "软件运行时间 " + mInfo.getRunTimeCount());
				// Reaching the target completes the task without saving the new count. For
				// example, a count of 50 plus 10 against a target of 60 reports; a count of 40
				// plus 10 only saves 50.
				if (mInfo.getRunTimeCount() >= mInfo.getTime()) {
					LogUtils.logInfo("taskkey", "任务时间达标,上报 ");
					HttpLogic.getInstance(context).completeTask(mInfo);
				}else{
					ApkInstaller.getInstance(context).updateInfo(mInfo);
				}
			}
		}
	}

	/**
	 * 上报 使用时间已达标的任务
	 */
	public void  reportCompletedTasks() {
		// 时间统计
		Map<String, Long> list = AppUsageUtils.getUsageTimes(context);
		// 任务列表
		List<MInfo> mInfos = ApkInstaller.getInstance(context).getAll();
		for (int i = 0; i < mInfos.size(); i++) {
			LogUtils.logInfo("taskkey",  mInfos.get(i).getApkName() + "  " + list.get(mInfos.get(i).getPkName()));

			// Usage is in milliseconds and is divided by 1000 before comparing, and the test is
			// strictly greater. For example, 125000 ms gives 125, which reports a task whose time
			// is 120. Records without a usage entry are skipped.
			if (list.get(mInfos.get(i).getPkName()) != null
					&& (list.get(mInfos.get(i).getPkName()) / 1000L) > mInfos.get(i).getTime()) {
				LogUtils.logInfo("taskkey", "任务上报 -- " + mInfos.get(i).getApkName()+ "  " + list.get(mInfos.get(i).getPkName()));
				HttpLogic.getInstance(context) .completeTask(mInfos.get(i));
			}
		}
	}
	
	/**
	 * 上报 所有任务
	 */
	public void  reportAllTasks() {
		// Reports every record that ApkInstaller returns as unreported, with no time check.
		List<MInfo> mInfos = ApkInstaller.getInstance(context).getUnreported();
		for (int i = 0; i < mInfos.size(); i++) {
				HttpLogic.getInstance(context) .completeTask(mInfos.get(i));
		}
	}

	public void onPackageChanged(String tag, Object[] values) {
		// values holds the intent action first and its data string second.
		String action = (String) values[0];
		String data = (String) values[1];
		if (!TextUtils.isEmpty(data)) {
			// Removes the "package:" prefix, leaving just the package name for the lookup.
			data = data.replace("package:", "");
		}
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			LogUtils.logInfo("taskkey", "安装了 :" + data);
			MInfo mInfo = ApkInstaller.getInstance(context).findByPkgName(data);
			if (mInfo != null) {
				// After an install, the downloaded APK file named after the record is deleted.
				FileUtils.deleteFile(AppConfig.downloadDir
						+ mInfo.getApkFileName() + ".apk");
			}
			app.sendAppBroadcast(Constants.BROADCAST_BCR_016, (Object[]) null);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			LogUtils.logInfo("taskkey", "卸载了 :" + data);
			app.sendAppBroadcast(Constants.BROADCAST_BCR_016, (Object[]) null);
		} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			LogUtils.logInfo("taskkey", "更新了 :" + data);
		} else if (action.equals(Intent.ACTION_PACKAGE_FIRST_LAUNCH)) {
			LogUtils.logInfo("taskkey", "第一次打开 :" + data);
		}
	}
}
