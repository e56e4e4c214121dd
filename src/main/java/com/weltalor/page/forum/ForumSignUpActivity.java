/*
 * Collects a name, a contact and a remark to sign up for the forum event held in currentForum,
 * which comes from appContext.extras under extraKey. Tapping the button checks the first two
 * fields and then shows a confirm dialog wired to SignUpConfirmListener. onResult shows a toast
 * and finishes on the success code. requestManager and confirmDialog are created in
 * initHomeWatcher, not in initViews, and onClick relies on confirmDialog existing.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class ForumSignUpActivity extends ActivityBase implements WgActionBar.ActionBarListener {
	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	EmojiconEditText nameInput;
	EmojiconEditText addressInput;
	EmojiconEditText remarkInput;
	private Button signUpButton;
	ForumInfos currentForum;
	RequestManager requestManager;
	private DlgOkCancel confirmDialog;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_forum_sign_up);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("报名活动");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.forum_sign_up_body);
		bodyLayout.setCorner(0);
		nameInput = (EmojiconEditText) findViewById(R.id.sign_up_name);
		addressInput = (EmojiconEditText) findViewById(R.id.sign_up_address);
		remarkInput = (EmojiconEditText) findViewById(R.id.sign_up_smark);
		signUpButton = (Button) findViewById(R.id.sign_up_btn);
		signUpButton.setOnClickListener(this);
		loadColorScheme();
	}

	private void initExtras() {
	}
	
	/**
	 * The do/while(false) lets each break skip setting result to true. The first empty field wins,
	 * so an empty name reports only the name message even if the contact is empty too. The remark
	 * is optional.
	 */
	private boolean validateInput() {
		boolean result = false;
		do {
			if (TextUtils.isEmpty(nameInput.getWkText())) {
				ToastUtil.show(this, "请填写你的真实姓名");
				break;
			} else if (TextUtils.isEmpty(addressInput.getWkText())) {
				ToastUtil.show(this, "请填写你的联系方式");
				break;
			}
			result = true;
		} while (false);
		return result;
	}
	
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(String s, int action, Object data) {
		super.onResult(s, action, data);
		final ResultBaseNew result = dataParser.parse(s);
		// A null result means the network request failed. A non-success code shows the server's
		// message. Only the success code shows the sign-up toast and closes the screen.
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		}
		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, "报名成功");
			finish();
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
		// The button takes index 2 of the scheme, while the bar and the body use 9 and 3.
		signUpButton.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		requestManager = RequestManager.getInstance(this);
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setAcceptListener(new SignUpConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button is matched by identity, and the dialog opens only when validateInput passes.
		if (v == signUpButton && validateInput()) {
			confirmDialog.showWithThemes(colorScheme, "确定无误并报名？", 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "ForumSignUpActivity";
		// currentForum is read before the layout is set, and it is not checked for null here.
		currentForum = (ForumInfos) appContext.extras.get(extraKey);
		setContentView(R.layout.activity_forum_sign_up);
		initViews();
		initExtras();
	}
}
