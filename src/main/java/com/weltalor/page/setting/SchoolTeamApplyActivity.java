/*
 * Shows the team application web page inside the normal page frame. The WebView is built in
 * onCreate, the URL loads in initHomeWatcher and back presses step through the web history first.
 */
package com.weltalor.page.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltalor.global.WebUrls;
import com.weltalor.page.ActivityNormal;

/**
 * 申请加入校园团队：在页面中打开团队申请的网页。
 */
public class SchoolTeamApplyActivity extends ActivityNormal {
	/** 团队申请页面 */
	static final String TEAM_APPLY_URL = WebUrls.API_BASE_URL + "/team/apply.html";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is created only on a fresh start.
		if (savedInstanceState == null) {
			logTag = "SchoolTeamApplyActivity";
			actionBar.setTvTitle("加入我们");
			actionBar.setRightEnable(false);
			webView = new WebView(this);
			// Setting a WebViewClient keeps link navigation inside this view instead of passing it
			// to a browser.
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			bodyLayout.addView(webView);
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Loading waits until initHomeWatcher rather than onCreate.
		webView.loadUrl(TEAM_APPLY_URL);
	}

	@Override
	public void onBackPressed() {
		// Back moves through the pages visited in the view and closes the activity only when no
		// history is left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
