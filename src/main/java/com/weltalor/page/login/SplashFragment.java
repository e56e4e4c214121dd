/*
 * Fragment that shows one full-page image; its resource id may be set before or after the view is
 * created.
 */
package com.weltalor.page.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.page.BaseFragment;

/**
 * 登录前的引导页：整页显示一张图片。
 */
public class SplashFragment extends BaseFragment {
	private int imageRes;
	private ImageView imageView;

	/**
	 * 设置整页显示的图片
	 */
	public void setImageRes(int resId) {
		imageRes = resId;
		// Before onCreateView, imageView is null and the id is only stored for later.
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logTag = "SplashFragment";
		View rootView = inflater.inflate(R.layout.fm_login_splash, container, false);
		imageView = (ImageView) rootView.findViewById(R.id.fm_login_splash_img);
		// An id of 0 means no image was set, which leaves the layout's default.
		if (imageRes != 0) {
			imageView.setImageResource(imageRes);
		}
		return rootView;
	}
}
