/*
 * Runs the login screen: a welcome page that can slide aside to reveal a login form, plus buttons
 * for account, QQ, visitor, register and password-reset flows. onCreate calls initViews, which
 * picks the first visible page from extraKey, and then initData, which fills the form from saved
 * credentials or from registration extras. Requests go out with codes 200 (login), 300 (reset) and
 * requestCodeVisitor. onResult routes each result by its code and, on a successful login,
 * gotoMainPage saves the credentials and replaces this activity with WkMainActivity. Every
 * onResume clears session and chat state, and right after registration it logs in automatically.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.page.forum.RongManager;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.QqLoginHelper;
import com.weltalor.global.AppUpdateChecker;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgResetPsw;
import com.weltalor.view.widget.WgProgressView;

public class LoginSchoolActivity extends ActivityBase implements View.OnClickListener, HttpHelper.ResultListener
{
	// ******************************** 主页面视图 ********************************
	private LinearLayout welcomeBody;
	private ImageView welcomeLogo, welcomeAppName;
	private LinearLayout schoolPageBody;
	private FrameLayout loginRoot;
	ScrollView scrollView;
	View welcomePage;// 欢迎页面切换
	private View loginPage;
	// 欢迎页试图
	private Button visitorButton;
	Button loginButton;
	private Button qqLoginButton;
	// 登录页试图
	LinearLayout layoutInput;// 外层布局
	private EditText accountEdit, pswEdit;
	private Button registerButton;
	private Button forgetPswButton;

	// 动画Animation
	private Animation slideInAnim, slideOutAnim, fadeInAnim;
	/**
	 * Applied only to the fade-in animation.
	 */
	private int animDuration = 300;
	/**
	 * Compared with the page number passed to onPageChanged, not used as a request code.
	 */
	private final int requestCodeShowLogin = 111;

	// ******************************** 登陆相关 ********************************
	private final int requestCodeVisitor = 9102;// 游客登录
	// 请求相关
	AreaApi loginManager;
	/**
	 * Read from the intent in initData and acted on once in onResume, which then resets it.
	 */
	private boolean loginAfterRegister = false;// Whether after successful registration has been completed to login
	/**
	 * Passed to WkMainActivity as an extra by gotoMainPage, then reset so it is sent only once.
	 */
	private boolean updateInfoAfterRegister = false;// whether after successfully registered from step 2 to perfect user information
	String account, password;
	boolean rememberAccount;

	// *************************** Forgot Password Dialog ******************************
	private DlgResetPsw resetPswDlg;

	// *************************** Forced exit, the reason for the dialog ******************************
	private DlgNotice noticeDlg;

	/**
	 * onResume disconnects its connection every time this screen resumes.
	 */
	private RongManager feedbackHelper;

	public LoginSchoolActivity()
	{
		super();

	}

	/**
	 * Must run after initViews, because it writes into accountEdit and pswEdit. onResume calls it
	 * again after a registration.
	 */
	private void initData()
	{

		logTag = "LoginSchoolActivity";// 该Activity的标签
		exiting = true;

		loginManager = AreaApi.getInstance(this);

		account = itemAdapter.getAccount();
		password = itemAdapter.getPassword();
		// Credentials from registration extras replace the saved ones.
		if (getIntent().getExtras() != null)
		{
			if (getIntent().getBooleanExtra("LOGIN_AFTER_REGISTER", false))
			{
				loginAfterRegister = true;
				account = getIntent().getStringExtra("REGISTER_ACCOUNT");
				password = getIntent().getStringExtra("REGISTER_PASSWORD");
			}
			if (getIntent().getBooleanExtra("UPDATE_INFO_AFTER_REGISTER", false))
			{
				updateInfoAfterRegister = true;
			}
		}
		accountEdit.setText(account);
		pswEdit.setText(password);
	}

	private void initViews()
	{
		loginRoot = (FrameLayout) findViewById(R.id.flo_login);
		welcomeBody = (LinearLayout) findViewById(R.id.login_welcome_body);
		welcomeLogo = (ImageView) findViewById(R.id.welcome_logo);
		welcomeAppName = (ImageView) findViewById(R.id.welcome_app_name);
		schoolPageBody = (LinearLayout) findViewById(R.id.login_school_page_body);
		// Sizes the page to the screen height minus the status bar: a 1920 px screen with a 72 px
		// status bar gives 1848 px.
		ToastUtil.setViewSize(schoolPageBody, appContext.getScreenInfo().getScrW(), appContext.getScreenInfo().getScrH() - appContext.getScreenInfo().getStatusBarH());

		welcomeBody.setBackgroundColor(Color.TRANSPARENT);
		schoolPageBody.setBackgroundColor(Color.TRANSPARENT);
		loginRoot.setBackgroundResource(R.drawable.bg_login);

		welcomeLogo.setVisibility(View.VISIBLE);
		welcomeAppName.setVisibility(View.VISIBLE);
		scrollView = (ScrollView) findViewById(R.id.main_scroll);
		layoutInput = (LinearLayout) findViewById(R.id.layout_input);

		welcomePage = findViewById(R.id.login_llo_welcome_page);
		loginPage = findViewById(R.id.login_school_login_page);
		forgetPswButton = (Button) findViewById(R.id.login_btn_forgetpsw);
		forgetPswButton.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.login_btn_register);
		registerButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_btn_login);
		qqLoginButton = (Button) findViewById(R.id.login_btn_login_qq);
		loginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);

		visitorButton = (Button) findViewById(R.id.login_btn_visitor);
		visitorButton.setOnClickListener(this);

		accountEdit = (EditText) findViewById(R.id.login_et_account);
		pswEdit = (EditText) findViewById(R.id.login_et_psw);

		accountEdit.setOnClickListener(new AccountClickListener(this));
		accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
		pswEdit.setOnClickListener(new PswClickListener(this));
		pswEdit.setOnFocusChangeListener(new PswFocusListener(this));

		// Whether to do the forced shutdown
		if (extraKey != null && extraKey.equals(AppConstants.ACTION_LOGGED_ELSEWHERE))
		{
			// Forces a logout, skips the welcome page and explains the logout in a notice dialog.
			sendBroadcastAction(AppConstants.ACTION_FORCE_LOGOUT, (Object) null);
			welcomePage.setVisibility(View.GONE);
			loginPage.setVisibility(View.VISIBLE);

			// 创建重复登录的对话框实例
			noticeDlg = new DlgNotice(this);
			noticeDlg.showById(AppConstants.NOTICE_LOGGED_ELSEWHERE_ID, "系统通知", "你的账号已经在别处登录");
		}
		// 直接显示登陆的状态
		else if (extraKey != null && extraKey.equals(AppConstants.EXTRA_SHOW_SPLASH))
		{
			// Goes straight to the login form, without a notice.
			welcomePage.setVisibility(View.GONE);
			loginPage.setVisibility(View.VISIBLE);
		}
		// 进入登陆界面
		else if (AppConstants.EXTRA_ENTER_LOGIN.equals(extraKey))
		{
			welcomePage.setVisibility(View.GONE);
			loginPage.setVisibility(View.VISIBLE);

			// The update checker's results reach onResult only on this path.
			AppUpdateChecker.getInstance(this).setResultListener(this);// 注册结果监听
		} else
		{
			// The welcome-page animations are created only on this path. The other paths show the
			// login page at once, and onResume's fade-in only runs while the login page is hidden.
			initAnimations();
		}
	}

	private void initAnimations()
	{
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInAnim.setDuration(animDuration);
		fadeInAnim.setAnimationListener(new FadeInListener(this));

		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slip_in_from_right);
		slideInAnim.setAnimationListener(new SlideInListener(this));
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slip_out_to_left);
	}

	// 欢迎页切换到登陆页
	final void showLoginPage()
	{

		// The login page is made visible first so it slides in from the right while the welcome
		// page slides out to the left.
		loginPage.setVisibility(View.VISIBLE);
		loginPage.startAnimation(slideInAnim);
		welcomePage.startAnimation(slideOutAnim);
	}

	final void delayShowWelcome()
	{
		// Runs WelcomeDelayTask after 2000 ms.
		handler.postDelayed(new WelcomeDelayTask(this), 2000);
	}

	// **************** 登陆相关 ****************************
	/**
	 * 点击登录
	 */
	final void doLogin()
	{
		// The stored fields are overwritten from the form, so gotoMainPage later saves exactly
		// what was submitted.
		account = accountEdit.getText().toString();
		password = pswEdit.getText().toString();

		// 判断是否满足条件
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
		{
			// Returns before any request is made or any progress message is posted.
			ToastUtil.show(getThisContext(), appContext.getString(R.string.please_input_acount_psw));
			return;
		}
		// Matched by postSecondaryMessage at the start of onResult.
		postPrimaryMessage();
		// Request code 200 is the case onResult handles as a login.
		appContext.login(account, password, 200, httpHelper);
	}

	/**
	 * 登录成功之后，开始转到另一个Activity
	 */
	private void gotoMainPage()
	{
		// Credentials and the logged-in flag are saved only after the server accepted the login.
		itemAdapter.saveAccount(account);
		itemAdapter.savePassword(password);
		// 修改应用登陆状态
		itemAdapter.putBoolean(AppConstants.KEY_LOGGED_IN, true);

		appContext.currentUser = appContext.buildUser(appContext.getProfile());

		Intent intent = new Intent(this, WkMainActivity.class);
		if (updateInfoAfterRegister)
		{
			intent.putExtra("UPDATE_INFO_AFTER_REGISTER", true);
			updateInfoAfterRegister = false;
		}

		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back does not return to it.
		finish();

	}

	@Override
	public void onResult(String result, int requestCode, Object requestObj)
	{
		// Posted for every request code, including unknown ones, so each postPrimaryMessage is
		// balanced.
		postSecondaryMessage();
		switch (requestCode)
		{
		case 200:
			// If parsing fails, the request is treated as a network failure. In each failure
			// branch the login form is revealed if only the welcome page is showing, for example
			// after an automatic login.
			ResultBaseNew base = dataCache.parse(result);
			if (base == null)
			{
				ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
				if (loginPage.getVisibility() == View.GONE)
				{
					showLoginPage();
				}
				break;
			}

			// A code other than the success string means the server rejected the login, and its
			// message is shown.
			if (!base.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				ToastUtil.show(this, base.getMsg());
				if (loginPage.getVisibility() == View.GONE)
				{
					showLoginPage();
				}
				break;
			}

			// handleLoginResult decides whether the successful response can be used to log in. If
			// it cannot, the form is revealed and the user stays here.
			if (base.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				if (loginManager.handleLoginResult(result))
				{
					gotoMainPage();
				} else
				{
					if (loginPage.getVisibility() == View.GONE)
					{
						showLoginPage();
					}

				}
			}
			break;
		case 300:
			// The reset dialog is dismissed only on success, so the user can retry after a
			// failure.
			if (loginManager.handleResetResult(result))
			{
				ToastUtil.show(getApplicationContext(), appContext.getString(R.string.psw_reset_success));
				resetPswDlg.dismiss();
			} else
			{
				// 提示重置密码失败的信息
				ToastUtil.show(getApplicationContext(), appContext.getString(R.string.psw_reset_fail));
			}
			break;

		case requestCodeVisitor:
			// A failed visitor login shows no message and keeps the current page.
			if (loginManager.handleLoginResult(result))
			{
				gotoMainPage();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 响应页面切换
	 */
	@Override
	protected void onPageChanged(int page)
	{
		super.onPageChanged(page);
		switch (page)
		{
		// Reveals the login form only if it is still hidden.
		case requestCodeShowLogin:
			if (loginPage.getVisibility() == View.GONE)
			{
				showLoginPage();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化等待进度框
	 */
	@Override
	protected void initHomeWatcher()
	{
		super.initHomeWatcher();

		// 创建进度框
		if (progressView == null)
		{
			progressView = new WgProgressView(this);
			progressView.setOnDismissListener(new ProgressDismissListener(this));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Matches the clicked view by identity against each button field.
		if (v == registerButton)
		{
			openPageWithExtra(RegistStep1.class, "", "");// 点击注册，前往注册界面
		}
		// 点击忘记密码
		else if (v == forgetPswButton)
		{
			// Created on first use and reused, keeping its listener.
			if (resetPswDlg == null)
			{
				resetPswDlg = new DlgResetPsw(this);
				resetPswDlg.setListener(new ResetPswListener(this));
			}
			resetPswDlg.show();
		} else if (v == loginButton)
		{// 点击登录
			doLogin();
		} else if (v == qqLoginButton)
		{
			QqLoginHelper.getInstance(this).login();
		} else if (v == visitorButton)
		{
			//游客登录
			loginManager.requestVisitor(requestCodeVisitor, httpHelper, true);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// A recreated instance finishes instead of rebuilding the screen.
			finishSafely();
		} else
		{
			logTag = "LoginSchoolActivity";

			setContentView(R.layout.activity_login_school);

			// initViews must come first, because initData fills views it looks up.
			initViews();
			initData();

			MobclickAgent.setDebugMode(true);
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.sync();

			feedbackHelper = RongManager.getInstance(this);

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning to this screen always ends the previous session.
		appContext.setOnline(false);
		appContext.clearSession();

		appContext.setSecret(null);
		// After registration the screen resets to the welcome page and tries to log in with the
		// registered account.
		if (loginAfterRegister)
		{
			initData();
			loginAfterRegister = false;
			welcomePage.setVisibility(View.VISIBLE);
			loginPage.setVisibility(View.GONE);

			// 已有账号密码时自动登陆
			if (account != null && password != null)
			{
				// doLogin re-reads the form, so empty strings are still rejected there.
				doLogin();
			}
			else
			{
				ToastUtil.show(getThisContext(), appContext.getString(R.string.please_input_acount_psw));
			}
		} else
		{
			// Display welcome page
			if (loginPage.getVisibility() == View.GONE)
			{
				// Fades the welcome page in only while the login form is hidden.
				welcomePage.startAnimation(fadeInAnim);
			}
		}

		// 清除当前聊天对象
		AppConstants.currentChatUser = null;
		// Clears the static chat targets so no chat stays selected after logout.
		AppConstants.currentChatGroup = null;
		// 断开连接
		if (feedbackHelper.connection != null)
		{
			feedbackHelper.connection.disconnect();
		}

		if (AppConstants.unreadMessages != null)
		{
			// The list object is kept and only emptied.
			AppConstants.unreadMessages.clear();
		}
	}

}
