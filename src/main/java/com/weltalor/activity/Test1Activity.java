/*
 * Implements the refresh and web view callbacks with empty bodies, so refresh, back, title,
 * progress and page-finished events do nothing, and shouldOverrideUrlLoading returns false so the
 * web view loads every URL itself.
 */
package com.weltalor.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import wk.frame.app.BaseActivity;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

public class Test1Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WgWebViewInterface {

	@Override
	public void onRefresh() {

	}

	@Override
	public void onBackRequested() {
	}

	@Override
	public void onPageFinished() {

	}

	@Override
	public void updateProgress(int progress) {

	}

	@Override
	public void onTitleChanged(String title) {

	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		return false;
	}

}
