/*
 * Collects an account and password, sends them as a login request and reacts to the reply in
 * onResult, which also handles the reply to a password reset. onCreate inflates the layout, then
 * initViews wires the click and text listeners, then initData fills the fields, so the views must
 * exist before initData runs. On a successful login the credentials are stored and the logged-in
 * flag is set. The current user's community ids are then refreshed, a main-entry broadcast is sent
 * and the main page opens.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgResetPsw;

/**
 * 新的登录/注册输入信息页
 * 
 */
public class NewLoginInputActivity extends ActivityBase {

	private ImageView bgView;
	private EditText accountInput;
	private EditText passwordInput;
	/*** account or psw delete button */
	ImageView accountClearIcon, passwordClearIcon;
	private Button loginButton;
	private TextView forgetPswView, registerView, backView;
	/**
	 * Copies of the inputs taken when doLogin runs; onLoginSuccess saves these rather than reading
	 * the fields again, so they hold exactly what was sent.
	 */
	private String account, password;
	/**
	 * Created on the first tap of the forgot-password link and reused after that; a successful
	 * reset reply in onResult dismisses it.
	 */
	private DlgResetPsw resetPswDialog;

	private void initViews() {
		bgView = (ImageView) findViewById(R.id.a_login_new_input_bg);

		accountInput = (EditText) findViewById(R.id.a_login_new_input_account);
		passwordInput = (EditText) findViewById(R.id.a_login_new_input_psw);

		accountClearIcon = (ImageView) findViewById(R.id.a_login_new_input_account_clean);
		passwordClearIcon = (ImageView) findViewById(R.id.a_login_new_input_psw_clean);
		loginButton = (Button) findViewById(R.id.a_login_new_input_do_login);
		forgetPswView = (TextView) findViewById(R.id.a_login_new_input_forget_psw);
		registerView = (TextView) findViewById(R.id.a_login_new_input_register);
		backView = (TextView) findViewById(R.id.a_login_new_input_back);

		accountClearIcon.setOnClickListener(this);
		passwordClearIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPswView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		backView.setOnClickListener(this);

		accountInput.addTextChangedListener(new AccountTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
	}

	private void initData() {
		EmojiParser.init(this);

		// The account field starts with the current user's id, while the password always starts
		// empty.
		account = appContext.getCurrentUser().getUserId();
		password = "";
		accountInput.setText(account);
		passwordInput.setText(password);
	}

	private void doLogin() {
		account = accountInput.getText().toString();
		password = passwordInput.getText().toString();

		// Both fields must be non-empty; for example, an account with a blank password shows a
		// prompt toast and sends nothing.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			// Request code 200 is the value onResult matches as the login reply.
			appContext.fetchData(account, password, 200, httpHelper);
		} else {
			ToastUtil.show(getThisContext(), appContext.getString(R.string.please_input_acount_psw));
		}
	}

	private void onLoginSuccess() {
		itemAdapter.saveAccount(account);
		itemAdapter.savePassword(password);
		itemAdapter.putBoolean(AppConstants.KEY_LOGGED_IN, true);

		/*** 登录成功后赋值CommunityIds */
		appContext.communityIds = appContext.getCommunityIdsOf(appContext.getCurrentUser());
		// 发送广播
		sendBroadcastAction(AppConstants.ACTION_ENTER_MAIN, null);

		startActivity(new Intent(this, WkMainActivity.class));
	}

	/*** 接口回调 根据requestcode判断是哪个接口返回的内容 在该方法中做相应逻辑。 */
	@Override
	public void onResult(String result, int requestCode, Object param) {
		switch (requestCode) {
		case 200:// 登录
			// A null parse result is treated as a network failure, and a code that differs from
			// the success code string shows the server's message. Only a success code goes on to
			// the detailed parse, which can still fail and show a generic failure toast.
			ResultBaseNew resultObj = dataCache.parseResult(result);
			if (resultObj == null) {
				ToastUtil.show(this, appContext.getString(R.string.network_request_fail));

			} else if (!resultObj.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(this, resultObj.getMsg());
			} else if (resultObj.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				if (AreaApi.getInstance(this).parseLoginResult(result)) {
					onLoginSuccess();
				} else {
					ToastUtil.show(this, "登录失败");
				}
			}
			break;

		case 300:// 重置密码
			// Success shows a toast and closes the reset dialog; on failure the dialog stays open.
			if (AreaApi.getInstance(this).parseResetPswResult(result)) {
				ToastUtil.show(getApplicationContext(), appContext.getString(R.string.psw_reset_success));
				resetPswDialog.dismiss();
			} else {
				ToastUtil.show(getApplicationContext(), appContext.getString(R.string.psw_reset_fail));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == loginButton) {
			doLogin();
		} else if (v == accountClearIcon) {
			// Clearing the account also clears the password and returns focus to the account
			// field.
			accountInput.setText("");
			passwordInput.setText("");
			accountInput.requestFocus();
		} else if (v == passwordClearIcon) {
			passwordInput.setText("");
			passwordInput.requestFocus();
		} else if (v == backView) {
			finish();
		} else if (v == registerView) {
			openPage(RegistStep1.class);
		} else if (v == forgetPswView) {
			if (resetPswDialog == null) {
				resetPswDialog = new DlgResetPsw(NewLoginInputActivity.this);
				resetPswDialog.setListener(new ResetPswListener(NewLoginInputActivity.this));
			}
			resetPswDialog.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_new_input);
		initViews();
		initData();
	}
}
