/*
 * Hosts a web page in a swipe web view with an optional action bar, and acts on APK download
 * request tags. Intent values delivered through onReceiveValues set the URL, title and task info,
 * which setupViews and loadData then read to configure the action bar and load the page. Download
 * tags decide whether to launch, install or fetch an APK by checking install state, files in
 * AppConfig.downloadDir and active DownloadManager tasks, then go through startDownload, which
 * gates on network state. The web view reports back through the WgWebViewInterface callbacks, and
 * the activity's lifecycle calls are forwarded to it.
 */
package com.weltalor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.weltalor.R;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.TaskInfo;
import com.weltalor.data.cache.ApkInstaller;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.H5UrlHandler;
import com.weltalor.logic.NotificationHelper;
import com.weltalor.view.widget.WgActionBar;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.ImageUtil;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.ui.BindView;
import wk.frame.util.FileUtils;
import wk.frame.util.LogUtils;
import wk.frame.util.NetworkUtils;
import wk.frame.util.PackageUtils;
import wk.frame.view.dialog.DialogHelper;
import wk.frame.view.widget.WgWebKitBase.WgSwipeWebView;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

/**
 * h5页面activity
 */
public class H5PageActivity extends BaseActivity implements WgWebViewInterface {
	/**
	 * Request code for activities started for a result; a RESULT_OK reply carrying it reloads the
	 * page in onActivityResult.
	 */
	public static final int REQUEST_CODE = 1;
	@BindView(id = R.id.a_h5_action_bar)
	protected WgActionBar actionBar;
	@BindView(id = R.id.a_h5_webview)
	public WgSwipeWebView webView;
	/**
	 * Set by onReceiveValues from the INTENT_TAG values (index 0 url, 1 title, 2 task info);
	 * setupViews and loadData read url and title, so those values must arrive before these run.
	 */
	protected String url;
	protected String title;
	/**
	 * Held as Object and cast to TaskInfo when a download request arrives.
	 */
	protected Object taskInfo;

	@Override
	public void onReceiveValues(String tag, Object[] values) {
		super.onReceiveValues(tag, values);
		// values[0] is required; a title is taken only when at least two values are given, and the
		// task info only when there are three.
		if (tag.equals(AppConstants.INTENT_TAG)) {
			url = (String) values[0];
			if (values.length >= 2)
				title = (String) values[1];
			if (values.length >= 3) {
				taskInfo = values[2];
			}
		} else if (tag.equals("INTENT_CALL_DOWNLOAD_APK")) {
			// Without task info from the launching intent this tag does nothing.
			if (taskInfo != null) {
				TaskInfo taskInfo = (TaskInfo) this.taskInfo;
				// Copies the task id onto the APK info before it is handed to the installer or
				// downloader.
				taskInfo.getApk().setTaskId(taskInfo.getId());
				// Checks run from most to least finished: an installed package is launched, a
				// complete .apk in the download directory is installed, a leftover .temp file is
				// either left to its running task or restarted, and otherwise a fresh download
				// starts.
				if (PackageUtils.isAppInstalled(context, taskInfo.getApk().getPkName())) {
					PackageUtils.launchApp(context, taskInfo.getApk().getPkName());
				} else if (FileUtils.exists(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".apk")) {
					PackageUtils.installApk(context, AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".apk");
				} else if (FileUtils.exists(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp")) {
					// The DownloadManager task map is keyed by download link; an entry means this
					// file is still downloading, so only a toast is shown.
					if (DownloadManager.getInstance(context).getTaskMap().get(taskInfo.getApk().getApkLink()) != null)
						ImageUtil.showToast(context, "正在下载该文件");
					else {
						// On API levels above 21 the usage-stats permission is needed first;
						// without it a dialog offers to open the usage access settings and no
						// download starts.
						if (Build.VERSION.SDK_INT>21&&!PackageUtils.hasPermission(context, "android.permission.PACKAGE_USAGE_STATS")) {
							DialogHelper.showDialog(context, "温馨提示", "请开启权限,以完成任务赚取现金.", "以后在说", null, "去开启",
									new OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(
													Settings.ACTION_USAGE_ACCESS_SETTINGS);
											startActivity(intent);
										}
									});
						} 
							else {
							// A .temp file with no active task is stale, so it is removed and the
							// download starts over; the APK is also registered with ApkInstaller.
							FileUtils.delete(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp");
							startDownload(taskInfo.getApk());
							ApkInstaller.getInstance(context).addTask(taskInfo.getApk());
						}

					}

				} else {
					// Same permission gate as in the partial-file branch, applied before a fresh
					// download.
					if (Build.VERSION.SDK_INT>21&&!PackageUtils.hasPermission(context, "android.permission.PACKAGE_USAGE_STATS")) {
						DialogHelper.showDialog(context, "温馨提示", "请开启权限,以完成任务赚取现金.", "以后在说", null, "去开启",
								new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Settings.ACTION_USAGE_ACCESS_SETTINGS);
										startActivity(intent);
									}
								});
					} 
						else {
						ApkInstaller.getInstance(context).addTask(taskInfo.getApk());
						startDownload(taskInfo.getApk());
					}
				}

			}

		} else if (tag.equals("INTENT_CALL_DOWNLOAD_APK_ONLY")) {
			// Here values[0] is a URL whose query parameters describe the app; appUrl, appName and
			// appImg are URL-decoded, and a missing appId becomes "0".
			String url = (String) values[0];
			Map<String, String> map = app.parseUrlParams(url);
			String appUrl = map.get("appUrl") != null ? URLDecoder.decode(map.get("appUrl")) : "";
			String appId = map.get("appId") != null ? map.get("appId") : "0";
			String appName = map.get("appName") != null ? URLDecoder.decode(map.get("appName")) : "";
			String appImg = map.get("appImg") != null ? URLDecoder.decode(map.get("appImg")) : "";
			MInfo mInfo = new MInfo();

			mInfo.setApkName(appName);
			mInfo.setApkLink(appUrl);
			// A non-numeric appId, including an empty one, ends the request silently.
			try {
				mInfo.setId(Integer.parseInt(appId));
			} catch (NumberFormatException e) {
				return;
			}
			mInfo.setHeadImg(appImg);
			// The size is a fixed value, not read from the URL.
			mInfo.setSize(100000L);

			// The target path is built from URL input as downloadDir + appName + "_" + appId, so
			// isInDownloadDir rejects names that resolve outside the download directory; for
			// example appName "../x" with id 5 under /sdcard/dl/ resolves to /sdcard/x_5.apk and
			// nothing is done.
			if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(appName)
					&& isInDownloadDir(AppConfig.downloadDir + appName + "_" + appId + ".apk")) {
				// Same order as above without the installed check: install a finished .apk, only
				// toast if the link is still downloading, else drop the stale .temp and restart,
				// or start fresh.
				if (FileUtils.exists(AppConfig.downloadDir + appName + "_" + appId + ".apk")) {
					PackageUtils.installApk(context, AppConfig.downloadDir + appName + "_" + appId + ".apk");
				} else if (FileUtils.exists(AppConfig.downloadDir + appName + "_" + appId + ".temp")) {
					if (DownloadManager.getInstance(context).getTaskMap().get(appUrl) != null)
						ImageUtil.showToast(context, "正在下载该文件");
					else {
						FileUtils.delete(AppConfig.downloadDir + appName + "_" + appId + ".temp");
						startDownload(mInfo);
					}
				} else {
					startDownload(mInfo);
				}
			}
		}
	}

	/**
	 * Canonicalizes both paths, resolving .. and symbolic links, then walks up from the target's
	 * parent until it meets the download directory or runs out of parents. With base /sdcard/dl,
	 * /sdcard/dl/a/b_5.apk passes on its second step; the base directory itself fails because the
	 * walk starts at its parent. Any IOException counts as outside.
	 */
	private static boolean isInDownloadDir(String path) {
		try {
			File base = new File(AppConfig.downloadDir).getCanonicalFile();
			File parent = new File(path).getCanonicalFile().getParentFile();
			while (parent != null) {
				if (parent.equals(base))
					return true;
				parent = parent.getParentFile();
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * networkState comes from the base activity, and 0 only shows a no-network toast. Network type
	 * 1 starts the download notification at once; any other type first shows a dialog warning
	 * about non-WiFi data use, leaving the download to DownloadConfirmListener.
	 */
	private void startDownload(final MInfo mInfo) {
		if (networkState == 0)
			ImageUtil.showToast(context, "未连接网络");
		else if (NetworkUtils.getNetworkType(context) == 1) {
			NotificationHelper.getInstance(context).showDownloadNotice(mInfo);
		} else {
			DialogHelper.showDialog(context, "温馨提示", "当前使用非WIFI网络，下载将耗费您的流量。", "暂不下载", new DownloadCancelListener(this), "不差钱,直接下载", new DownloadConfirmListener(this, mInfo));
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_h5_page;
	}

	@Override
	protected void initViews() {
		super.initViews();
		actionBar = (WgActionBar) findViewById(R.id.a_h5_action_bar);
		webView = (WgSwipeWebView) findViewById(R.id.a_h5_webview);
		// Registers this activity for the web view's callbacks, such as title changes, back steps
		// and URL overrides.
		webView.setWgInterface(this);
	}

	/**
	 * setLayerType needs API 11, hence the annotation; setupViews calls this only on API 19.
	 */
	@TargetApi(11)
	protected void enableSoftwareLayer() {
		webView.getWgWebViewBase().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		if (Build.VERSION.SDK_INT == 19) {
			enableSoftwareLayer();
		}
		// A non-empty title shows the action bar with a back button; otherwise the bar is hidden
		// and pull-to-refresh is turned off.
		if (!TextUtils.isEmpty(title)) {
			actionBar.setVisibility(View.VISIBLE);
			actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
			actionBar.setOnWgActionBarBaseListener(new ActionBarListener(this));
		} else {
			webView.setRefresh(false);
			actionBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Loads the URL received in onReceiveValues and logs it under the tag "devkey".
		webView.load(url);
		LogUtils.logInfo("devkey", url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When handleBack returns false the back key is consumed here and the activity stays open;
		// only when it returns true does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && !webView.handleBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackRequested() {
		// After the web view steps back, the action bar shows the current page's title.
		log(webView.getTitle());
		actionBar.setTitle(webView.getTitle());
	}

	@Override
	public void updateProgress(final int progress) {
	}

	@Override
	public void onPageFinished() {
		
	}

	@Override
	public void onTitleChanged(final String title) {
		actionBar.setTitle(title);
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// URL interception is delegated to the shared H5UrlHandler instance.
		return H5UrlHandler.getInstance(context).shouldOverrideUrlLoading(url);
	}

	protected WgActionBar getWgActionBar() {
		return actionBar;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply to REQUEST_CODE reloads the page; all other results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				webView.refresh();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The web view is resumed and paused together with the activity.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips destroy when the web view was never bound.
		if (webView != null) {
			webView.destroy();
		}
	}
}
