/*
 * A text watcher keeps the submit button enabled only while both fields hold text. A click checks
 * the fields and sends the account with the encrypted password. onResult handles only the
 * REQUEST_LOGIN reply and parses a UserVoInfo from resData. A failed reply shows the server
 * message, or a generic failure toast when there is none.
 */
package com.weltalor.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.ApiEndpoints;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.dlg.ForgetPswDialog;
import com.weltalor.view.widget.WgActionBar;

import org.json.JSONObject;

import wk.frame.module.http.RequestParams;
import wk.frame.module.security.EncryptUtil;
import wk.frame.module.ui.BindView;

/**
 * 登录：account and password go to the login request; the user it returns becomes the current
 * user through App.updateUserInfo (which saves it and tells the screens), and the page closes.
 * Opened wherever a visitor or a missing user needs to log in.
 */
public class LoginActivity extends BaseActivity implements TextWatcher {
	@BindView(id = R.id.a_login_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_login_account)
	EditText accountInput;
	@BindView(id = R.id.a_login_psw)
	EditText passwordInput;
	@BindView(id = R.id.a_login_submit, click = true)
	private Button loginButton;
	@BindView(id = R.id.a_login_forget_psw, click = true)
	private TextView forgetPswView;

	private ForgetPswDialog forgetPswDialog;

	/**
	 * Request id that ties the login reply in onResult to this request; replies with any other id
	 * are passed over.
	 */
	private final static int REQUEST_LOGIN = 201;

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_login;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		actionBar.setTitle("登录");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new LoginActionBarListener(this));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		accountInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		// Nothing is typed yet, so the button starts disabled.
		loginButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == loginButton) {
			doLogin();
		} else if (v == forgetPswView) {
			// The dialog is built on the first tap and reused after that.
			if (forgetPswDialog == null) {
				forgetPswDialog = new ForgetPswDialog(context);
			}
			forgetPswDialog.show();
		}
	}

	private void doLogin() {
		// Only the account is trimmed; the password is sent as typed, so leading or trailing
		// spaces count.
		String account = accountInput.getText().toString().trim();
		String psw = passwordInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(psw)) {
			showToast("请输入密码");
			return;
		}
		HideKeyboard(passwordInput);
		RequestParams params = new RequestParams();
		params.put("account", account);
		// The password goes through EncryptUtil.encrypt with a null second argument, and only the
		// encrypted value enters the params.
		params.put("pwd", EncryptUtil.encrypt(psw, null));
		getHttpHelper().request(ApiEndpoints.loginUrl, params, REQUEST_LOGIN, null, true, true, false);
	}

	@Override
	public void onResult(int resType, String resContent, JSONObject resJson, int resCode, String resMsg,
			String resData, int reqId, Object reqObject) {
		super.onResult(resType, resContent, resJson, resCode, resMsg, resData, reqId, reqObject);
		if (reqId != REQUEST_LOGIN) {
			return;
		}
		// resType 2 is taken as success; any other type falls to the failure toast, which uses
		// resMsg when it is present.
		if (resType == 2) {
			UserVoInfo user = (UserVoInfo) jsonParser.parseObject(UserVoInfo.class, resData);
			// A reply that parses to nothing, or to a user without an account, counts as a
			// failure, so no empty user becomes current.
			if (user == null || TextUtils.isEmpty(user.getAccount())) {
				showToast("登录失败");
				return;
			}
			// The user is made current before the page closes.
			app.updateUserInfo(user);
			showToast("登录成功");
			closeActivity();
		} else {
			showToast(TextUtils.isEmpty(resMsg) ? "登录失败" : resMsg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher; the button works once both hold text.
		loginButton.setEnabled(accountInput.getText().length() > 0 && passwordInput.getText().length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
