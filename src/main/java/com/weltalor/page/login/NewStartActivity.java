/*
 * Splash screen that picks a background image, starts feedback sync and push registration, and
 * then opens either the main page or the login page. onCreate compares the stored version code
 * with the installed one. After a fresh install or upgrade it stores the new code and shows the
 * default image; otherwise it shows a cached start-page image if that file exists. onDataLoaded
 * either navigates at once on a first run or posts message 100 after splashDelay, which
 * onPageChanged turns into navigateNext.
 */
package com.weltalor.page.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;
import com.weltalor.R;
import com.weltalor.bean.StartPageInfo;
import com.weltalor.bean.User;
import com.weltalor.dao.StartPageInfoDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkMainActivity;

import java.io.File;
import java.util.List;

/**
 * @description 启动页,显示启动图片,设置监听
 */
public class NewStartActivity extends ActivityBase {
	private ImageView bgView;
	private List<StartPageInfo> startPages;
	private int savedVersionCode;
	private String savedUserId;
	/**
	 * Milliseconds before leaving the splash; a start page with a positive time replaces it with
	 * that many seconds times 1000.
	 */
	private int splashDelay = 2000;
	/**
	 * Set when an image tap has already opened the main page, so the delayed message only
	 * broadcasts instead of navigating again.
	 */
	private boolean linkClicked;

	private boolean handleFirstRun() {
		boolean isFirstRun = false;

		wk.frame.app.PreferenceHelper pd = wk.frame.app.PreferenceHelper.getInstance(this);
		// The flag reads as false when absent. When it is true it is cleared, so this immediate
		// navigation happens once, and the true return stops onDataLoaded from also posting the
		// delayed message.
		if (pd.getBoolean(AppConstants.KEY_FIRST_RUN, false)) {
			pd.putBoolean(AppConstants.KEY_FIRST_RUN, false);

			/*** goto next */
			navigateNext();
			isFirstRun = true;
		}

		return isFirstRun;
	}

	/*** init feedback module */
	public void syncFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	/*** 初始化信鸽推送 */
	public void initPush() {
		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(appContext);
	}

	@Override
	protected void onPageChanged(int page) {
		super.onPageChanged(page);

		// Page 100 matches the message code that onDataLoaded posts after splashDelay.
		if (page == 100) {// goto main
			if (linkClicked) {
				sendBroadcastAction(AppConstants.ACTION_ENTER_MAIN, null);
			} else {
				navigateNext();
			}
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		if (AppConstants.OPENED_FLAGS != null) {
			AppConstants.OPENED_FLAGS.clear();
		}
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();

		if (!handleFirstRun()) {
			handler.sendEmptyMessageDelayed(100, splashDelay);// launch delay
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		logDebug("点击    ---");
		// startPages is loaded only when the version was not newer, so after an install or upgrade
		// a tap does nothing. A tap also needs the user to be logged in and the first start page
		// to have a link.
		if (v == bgView && itemAdapter.getBoolean(AppConstants.KEY_LOGGED_IN, false) && startPages != null
				&& startPages.size() > 0 && !TextUtils.isEmpty(startPages.get(0).getLink())) {
			linkClicked = true;
			openPageWithExtra(WkMainActivity.class, AppConstants.EXTRA_LINK, startPages.get(0).getLink());
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);

		bgView = (ImageView) findViewById(R.id.a_start_bg);
		bgView.setOnClickListener(this);

		savedVersionCode = itemAdapter.getInt(AppConstants.KEY_VERSION_CODE, 0);// 记录的版本号
		savedUserId = itemAdapter.getAccount();

		// Example: a stored 0 or 5 with installed 6 stores 6 and shows the default background,
		// while a stored 6 with installed 6 tries the cached start image.
		if (savedVersionCode == 0 || savedVersionCode < appContext.getPackageInfo2().versionCode) {
			itemAdapter.putInt(AppConstants.KEY_VERSION_CODE, appContext.getPackageInfo2().versionCode);// 存储版本号
			bgView.setBackgroundResource(R.drawable.bg_login_start);
		} else {
			startPages = StartPageInfoDAO.getInstance(this).find();
			if (startPages != null && startPages.size() > 0) {
				// Only the last path segment of the image URL names the local file; a URL ending
				// in /a/b.jpg looks for b.jpg in the start image directory.
				String[] path = startPages.get(0).getImgUrl().split("/");
				String imgName = path[path.length - 1];
				File file = new File(AppConstants.START_IMAGE_DIR + imgName);
				if (file.exists()) {
					imageLoader.displayImage("file:/" + AppConstants.START_IMAGE_DIR + imgName, bgView);
					if (startPages.get(0).getTime() > 0) {
						// A time of 3 gives a 3000 ms delay; zero or a negative value keeps the
						// 2000 ms default.
						splashDelay = startPages.get(0).getTime() * 1000;
					}
				} else {
					bgView.setBackgroundResource(R.drawable.bg_login_start);
				}
			} else {
				bgView.setBackgroundResource(R.drawable.bg_login_start);
			}
		}

		syncFeedback();
		// init push
		initPush();

		if (appContext == null) {
			appContext = (AppContext) getApplication();
		}

		appContext.checkPendingNews(this);

	}

	public void navigateNext() {
		boolean isFirstLaunch = false;
		// Automatic entry needs the version unchanged since the last run, the logged-in flag and a
		// stored user record for the saved account; otherwise the login page opens.
		if (savedVersionCode == appContext.getPackageInfo2().versionCode
				&& itemAdapter.getBoolean(AppConstants.KEY_LOGGED_IN, false)) {
			String userId = itemAdapter.getAccount();
			User savedUser = UserDAO.getInstance(this).findByUserIdAndBelongUser(userId, "wkxy");
			if (savedUser != null) {
				sendBroadcastAction(AppConstants.ACTION_ENTER_MAIN, null);
				openPage(WkMainActivity.class);
				appContext.setCurrentUser(savedUser);
				finish();
				return;
			}
		}
		// savedVersionCode holds the value read before onCreate stored the new code, so a stored 5
		// with installed 6 still passes true here.
		isFirstLaunch = (savedVersionCode == 0 || savedVersionCode < appContext.getPackageInfo2().versionCode ? true : false);
		openPageWithExtra(NewLoginActivity.class, AppConstants.EXTRA_FIRST_LAUNCH, isFirstLaunch);
		finish();
	}

}
