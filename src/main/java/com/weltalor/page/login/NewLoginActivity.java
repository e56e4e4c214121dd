/*
 * Hosts the login flow as pages in a ViewPager: optional splash pages first, then a LoginFragment
 * last. The window starts full screen, and initPages removes the full-screen flags again when
 * there is no splash page. onCreate reads the splash choice from the intent cache before building
 * the pages, then acts on extraKey: it handles a forced logout, or opens the login panel directly.
 * When the profile has no user id, a LoadUserTask is started, and onResult handles login responses
 * sent with requestCodeLogin.
 */
package com.weltalor.page.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.weltalor.R;
import com.weltalor.page.PagerAdapterFragments;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppUpdateChecker;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgNotice;

import java.util.ArrayList;
import java.util.List;

public class NewLoginActivity extends ActivityBase
{
	private PagerAdapterFragments pagerAdapter;
	List<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPager viewPager;
	private LoginFragment loginFragment;
	private DlgNotice notifyDlg;
	private final int requestCodeLogin = 1902;

	/**
	 * showSplash must be set before initPages runs, because it decides how many pages are built.
	 */
	private boolean showSplash = false, firstRun = true;

	private void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.a_login_viewpager);
	}

	private void initPages()
	{
		pagerAdapter = new PagerAdapterFragments(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// The splash pages are added first, so the login page is always the last page.
		if (showSplash)
		{
			SplashFragment frg1 = new SplashFragment();
			frg1.setImageRes(R.drawable.bg_splash_1);

			fragments.add(frg1);

			SplashFragment frg2 = new SplashFragment();
			frg2.setImageRes(R.drawable.bg_splash_2);
			fragments.add(frg2);
		}
		loginFragment = new LoginFragment();
		loginFragment.setImageRes(R.drawable.bg_login_start);
		fragments.add(loginFragment);

		// 不显示splash
		if (fragments.size() == 1)
		{
			// With only the login page, the status bar is shown again.
			hideFullscreenFlags();
		}
		pagerAdapter.setFragments(fragments);

		// Loads the user in the background when the stored profile has no user id.
		if (TextUtils.isEmpty(appContext.getProfile().getUserId()))
		{
			new LoadUserTask(this).execute();
		}

		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	public void onResult(String result, int requestCode, Object requestObj)
	{
		super.onResult(result, requestCode, requestObj);

		// Responses that fail to parse or have a non-success code are ignored without a message.
		ResultBaseNew base = dataCache.parse(result);
		if (base == null)
		{
			return;
		}

		if (!base.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{
			return;
		}

		if (base.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{
			switch (requestCode)
			{
			case requestCodeLogin:// 登录

				AreaApi.getInstance(this).handleLoginResult(result);
				break;

			default:
				break;
			}
		}

	}

	// 去掉信号栏之类的标志
	public void hideFullscreenFlags()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the full-screen bit in the window attributes and applies them again.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(512);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/*
		 * 顶部去掉信号栏
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_login_new);

		// 显示splash
		Object obj = appContext.intentCache.get(extraKey);
		// The cached value is read as a Boolean only under the EXTRA_SHOW_SPLASH key; otherwise
		// showSplash stays false.
		if (obj != null && (extraKey.equals(AppConstants.EXTRA_SHOW_SPLASH)))
		{
			showSplash = (Boolean) obj;
		}

		// initViews supplies the ViewPager that initPages attaches its adapter to.
		initViews();
		initPages();
		EmojiParser.init(this);
		// 账号在别处登录
		if (extraKey != null && extraKey.equals(AppConstants.ACTION_LOGGED_ELSEWHERE))
		{
			// Logs out everywhere in the app, then explains why in a notice dialog.
			sendBroadcastAction(AppConstants.ACTION_FORCE_LOGOUT, (Object) null);

			// 创建重复登录的对话框实例
			notifyDlg = new DlgNotice(this);
			notifyDlg.showById(AppConstants.NOTICE_LOGGED_ELSEWHERE_ID, "系统通知", "你的账号已经在别处登录");
		} else if (extraKey != null && extraKey.equals(AppConstants.EXTRA_SHOW_SPLASH))
		{

		} else
		// 进入登录界面
		if (AppConstants.EXTRA_ENTER_LOGIN.equals(extraKey))
		{
			AppUpdateChecker.getInstance(this).setResultListener(this);// 注册结果监听

			// 直接进入登录页面
			loginFragment.showLoginPanel(true);
			// Marks the splash as shown and clears the stored last account after opening the login
			// panel.
			itemAdapter.putBoolean(AppConstants.KEY_SPLASH_SHOWN, true);
			itemAdapter.putString(AppConstants.KEY_LAST_ACCOUNT, "");
		}
	}
}
