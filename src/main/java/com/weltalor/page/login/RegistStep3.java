/*
 * Registration step three, which shows the account and email passed from step two. Either button
 * logs in with the passed account and password, using request code 220 for the main page or 230
 * for the main page with an info-update flag. A successful login saves the account and password
 * with remember-password on, marks the app as logged in, broadcasts the login action, opens
 * WkMainActivity and closes this page.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkMainActivity;

/**
 * <pre>
 * 注册步骤三，完善信息或直接进入首页
 * </pre>
 */
public class RegistStep3 extends ActivityBase implements View.OnClickListener {
	////////////////////////////////////
	private Button startMainButton, updateInfoButton;
	//数据加载类
	private AreaApi dataLoader; 
	private TextView accountInfoView, emailInfoView;
	private String accountName, password, email, gender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed rather than rebuilt.
		if(savedInstanceState != null) {
			this.finishSafely();
		} else {
			logTag = "RegistStep3";
			setContentView(R.layout.activity_regist3);
			initViews();
			readIntentData();
		}

	}

	/**
	 * 应用主题
	 * @param themeType
	 */
	private void applyTheme(int themeType) {
		int[] themeColors = appContext.themeColorMap.get(themeType);
		startMainButton.setBackgroundResource(themeColors[2]);
		updateInfoButton.setBackgroundResource(themeColors[2]);
	}

	private void initViews() {
		this.accountInfoView = (TextView)this.findViewById(R.id.account_info);
		this.emailInfoView = (TextView)this.findViewById(R.id.email_info);
		this.startMainButton = (Button)this.findViewById(R.id.btn_start_main);
		this.updateInfoButton = (Button)this.findViewById(R.id.btn_update_info);
		this.startMainButton.setOnClickListener(this);
		this.updateInfoButton.setOnClickListener(this);
	}

	private void readIntentData() {
		Intent intent = this.getIntent();
		//注册成功返回的账号和密码
		this.accountName = intent.getStringExtra("account_reg");
		this.email = intent.getStringExtra("email_reg");
		this.password = intent.getStringExtra("password_reg");
		this.gender = intent.getStringExtra("gender_reg");
		// An empty account shows an error and calls finish. finish does not return, so the lines
		// below still run.
		if(TextUtils.isEmpty(this.accountName)) {
			ToastUtil.show(this, appContext.getString(R.string.data_wrong));
			finish();
		}
		accountInfoView.setText(this.accountName);
		emailInfoView.setText(email);
		applyTheme(AppConstants.DEFAULT_SCHEME_KEY);
		dataLoader = AreaApi.getInstance(this); //初始化请求服务
	}

	////////////////////////////////////////////////////////////////
	@Override
	public void onResult(String json, int requestCode, Object extra) {
		super.onResult(json, requestCode, extra);

		/*
		 * 解析数据
		 */
		ResultBaseNew result = dataCache.parseResult(json);

		/*
		 * 情况判断
		 */
		if(result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if(!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) 	{
			ToastUtil.show(this, result.getMsg());
		} else if(result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			/*
			 * 正确返回
			 */
			postSecondaryMessage();
			//登陆
			if(dataLoader.parseLoginResult(json)) {

				//账号
				itemAdapter.saveAccount(this.accountName);
				//密码
				itemAdapter.savePassword(this.password);
				//记住密码
				itemAdapter.putBoolean(AppConstants.KEY_REMEMBER_PASSWORD, true);					
				//是否登录
				appContext.setLogin(true);

				openAfterLoginPage=false;

				//发送登录广播
				sendBroadcastAction(AppConstants.ACTION_LOGIN, (Object) null);

				// 220 comes from startMain and 230 from updateInfo. Only 230 passes
				// UPDATE_INFO_AFTER_REGISTER to the main page.
				if(requestCode == 220) {
					openPage(WkMainActivity.class);
				} else if (requestCode == 230) {
					openPageWithExtra(WkMainActivity.class, "UPDATE_INFO_AFTER_REGISTER", true); 
				}
				
				this.finish();
			} else {
				ToastUtil.show(this, appContext.getString(R.string.login_fail));
			}
		}
	}

	/**
	 * 直接进入首页
	 */
	public void startMain() {
		postPrimaryMessage();
		// Logs in with the passed account and password. The reply arrives in onResult with code
		// 220.
		appContext.login(this.accountName, this.password, 220, httpHelper);
	} 

	/**
	 * 更新个人信息，
	 */
	public void updateInfo() {
		postPrimaryMessage();
		appContext.login(this.accountName, this.password, 230, httpHelper);
	}

	@Override
	public void onClick(View v) {
		if (v == this.startMainButton) {
			startMain();
		} else if (v == this.updateInfoButton) {
			updateInfo();
		}
		// The base class handler runs after this page's own buttons are handled.
		super.onClick(v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.regist_step3, menu);
		return true;
	}
}
