/*
 * Lets a visitor enter the app, with the option to change the display name and choose a school
 * first. initData fills the name and the school label from the current user. Picking a school goes
 * through RegistStep1 and comes back in onActivityResult with request code 100. On submit, once
 * the policy box is checked, an unchanged name with no school picked enters the main page
 * directly. Any change is sent to the server with request code 1930 and applied to the current
 * user only after onResult sees a success code.
 */
package com.weltalor.page.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.AreaApi;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.setting.WukongStateActivity;
import com.weltalor.view.emoji.EmojiconEditText;

/**
 * 游客登录页
 * 
 */
public class NewVisitorLoginActivity extends ActivityBase {

	private ImageView bgView;
	private EmojiconEditText nameInput;
	private Button submitButton;
	/*** name delete button */
	ImageView clearNameIcon;
	private TextView goBackView;
	private TextView schoolNameView, schoolModifyView, policyView;
	private CheckBox policyCheckBox;
	/**
	 * selectedCommName stays null until a school is picked, and submit and onResult use that null
	 * to tell that no school was chosen. selectedCommId starts as the current user's community
	 * ids.
	 */
	private String selectedCommName, selectedCommId;
	/**
	 * Request code for the visitor update call, matched in onResult.
	 */
	private final int visitorRequestCode = 1930;

	private void initViews() {
		bgView = (ImageView) findViewById(R.id.a_login_new_visitor_bg);
		goBackView = (TextView) findViewById(R.id.a_login_new_visitor_goback);
		nameInput = (EmojiconEditText) findViewById(R.id.a_login_new_visitor_name);
		clearNameIcon = (ImageView) findViewById(R.id.a_login_new_visitor_input_clean);
		submitButton = (Button) findViewById(R.id.a_login_new_visitor_in);
		schoolNameView = (TextView) findViewById(R.id.a_login_new_visitor_school_name);
		schoolModifyView = (TextView) findViewById(R.id.a_login_new_visitor_school_modify);

		policyCheckBox = (CheckBox) findViewById(R.id.a_login_vistor_chk_policy);
		policyView = (TextView) findViewById(R.id.text_policy);
		policyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		goBackView.setOnClickListener(this);
		clearNameIcon.setOnClickListener(this);
		schoolNameView.setOnClickListener(this);
		schoolModifyView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		policyView.setOnClickListener(this);

		nameInput.addTextChangedListener(new NameInputWatcher(this));
	}

	private void initData() {
		nameInput.setText(appContext.getCurrentUser().getUserName());
		/*** 根据学校名设置学校名TTV */
		schoolNameView.setText(appContext.getCurrentUser().getCommunityDescription() + "?");
		selectedCommId = appContext.getCurrentUser().getCommunity_ids();
	}

	/*** 接口回调 根据requestcode判断是哪个接口返回的内容 在该方法中做相应逻辑。 */
	@Override
	public void onResult(String result, int requestCode, Object param) {
		super.onResult(result, requestCode, param);

		// Every reply is parsed, and failure toasts show whatever the request code is, but only a
		// success for visitorRequestCode changes the user and navigates.
		ResultBaseNew resultObj = dataCache.parseResult(result);
		if (resultObj == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));

		} else if (!resultObj.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultObj.getMsg());
		} else if (resultObj.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (requestCode == visitorRequestCode) {
				// The school is copied only if one was picked, and the name only if the field is
				// non-empty.
				if (!TextUtils.isEmpty(selectedCommName)) {
					appContext.getCurrentUser().setCommunity_ids(selectedCommId);
					appContext.getCurrentUser().setCommunityDescription(selectedCommName);
				}
				if (!TextUtils.isEmpty(nameInput.getWkText())) {
					appContext.getCurrentUser().setUserName(nameInput.getWkText());
				}

				// Like the direct path in onClick, this stores the user id as the account with an
				// empty password.
				itemAdapter.saveAccount(appContext.getCurrentUser().getUserId());
				itemAdapter.savePassword("");

				// 发送广播
				sendBroadcastAction(AppConstants.ACTION_ENTER_MAIN, null);
				ToastUtil.show(this, "你可以在设置“设置”->“帐号与安全”修改密码。");
				openPage(WkMainActivity.class);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed result for request 100 that carries data replaces the chosen school
		// name, the id and the label.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null) {
					selectedCommName = data.getStringExtra("selectedCommName");
					selectedCommId = data.getStringExtra("selectedCommId");
					schoolNameView.setText(selectedCommName);

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == clearNameIcon) {
			nameInput.setText("");
		} else if (v == goBackView) {
			finishSafely();
		} else if (v == schoolNameView) {
			// 选择学校
			Intent intent = new Intent();
			intent.setClass(this, RegistStep1.class);
			// Operation type 209 and request code 100 are the values this page passes to
			// RegistStep1 and expects back in onActivityResult.
			intent.putExtra("operation_type", 209);
			startActivityForResult(intent, 100);
		} else if (v == schoolModifyView) {
			openPageWithExtra(RegistStep2.class, AppConstants.EXTRA_SCHOOL_MODIFY, null);
		} else if (v == submitButton) {

			if (!policyCheckBox.isChecked()) {
				ToastUtil.show(this, "请确认同意用户使用相关协议");
				return;
			}

			// An emptied name field is refilled with the current name, so an empty field counts as
			// keeping the current name.
			if (TextUtils.isEmpty(nameInput.getText().toString())) {
				// 若不输入则设置为默认的用户名
				nameInput.setText(appContext.getCurrentUser().getUserName());
			}

			// Example: with no school picked and the name left as the current name, the user
			// enters directly and no request is sent. Picking a school or typing a new name sends
			// the update instead.
			if (TextUtils.isEmpty(selectedCommName)
					&& (TextUtils.isEmpty(nameInput.getWkText()) || appContext.getCurrentUser().getUserName()
							.equals(nameInput.getWkText()))) {

				itemAdapter.saveAccount(appContext.getCurrentUser().getUserId());
				itemAdapter.savePassword("");// 默认密码为空
				// 发送广播
				sendBroadcastAction(AppConstants.ACTION_ENTER_MAIN, null);
				openPage(WkMainActivity.class);
			} else {
				AreaApi.getInstance(this).updateVisitorInfo(visitorRequestCode, appContext.getCurrentUser().getUserId(),
						nameInput.getWkText(), selectedCommId, httpHelper);
			}

		} else if (v == policyView) {
			openPage(WukongStateActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_new_visitor);
		initViews();
		initData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard for the name field whenever the page leaves the foreground.
		HideKeyboard(nameInput);
	}
}
