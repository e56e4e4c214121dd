/*
 * Fragment with a background image and a panel of login, register and visitor buttons, each
 * opening its own activity. An image or panel request made before the view exists is stored in
 * imageRes and panelShown, then applied in onCreateView. The panel starts invisible and fades in
 * each time the fragment resumes.
 */
package com.weltalor.page.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.page.BaseFragment;

/**
 * 登录页：背景图上的登录、注册、游客进入三个入口。
 */
public class LoginFragment extends BaseFragment {
	private int imageRes;
	/**
	 * Remembers a request to show the panel made while loginPanel was still null.
	 */
	private boolean panelShown = false;

	private ImageView bgView;
	private LinearLayout loginPanel;
	private Button loginButton, registerButton, visitorButton;

	/**
	 * 设置背景图片
	 */
	public void setImageRes(int resId) {
		imageRes = resId;
		if (bgView != null) {
			bgView.setImageResource(resId);
		}
	}

	/**
	 * 显示登录入口；animate 为 true 时淡入
	 */
	public void showLoginPanel(boolean animate) {
		panelShown = true;
		// Only an invisible panel is changed, so repeated calls do not restart the fade.
		if (loginPanel != null && loginPanel.getVisibility() != View.VISIBLE) {
			loginPanel.setVisibility(View.VISIBLE);
			if (animate) {
				loginPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logTag = "LoginFragment";
		View rootView = inflater.inflate(R.layout.fm_login, container, false);
		bgView = (ImageView) rootView.findViewById(R.id.fm_login_bg);
		loginPanel = (LinearLayout) rootView.findViewById(R.id.fm_login_panel);
		loginButton = (Button) rootView.findViewById(R.id.fm_login_btn_login);
		registerButton = (Button) rootView.findViewById(R.id.fm_login_btn_register);
		visitorButton = (Button) rootView.findViewById(R.id.fm_login_btn_visitor);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		visitorButton.setOnClickListener(this);
		// A resource id of 0 means none was set, so the layout's own image stays.
		if (imageRes != 0) {
			bgView.setImageResource(imageRes);
		}
		loginPanel.setVisibility(View.INVISIBLE);
		// panelShown is reset here because showLoginPanel sets it again; the panel was just made
		// invisible, so it is shown without animation.
		if (panelShown) {
			panelShown = false;
			showLoginPanel(false);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录页是最后一页，显示出来时入口淡入
		showLoginPanel(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == loginButton) {
			openActivity(NewLoginInputActivity.class);
		} else if (v == registerButton) {
			openActivity(RegistStep1.class);
		} else if (v == visitorButton) {
			openActivity(NewVisitorLoginActivity.class);
		}
	}
}
