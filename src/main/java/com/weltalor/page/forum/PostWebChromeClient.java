/*
 * Shows each non-empty page title in the share browser's action bar. Empty titles keep the
 * previous text.
 */
package com.weltalor.page.forum;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 分享页浏览：网页标题显示在标题栏。
 */
public class PostWebChromeClient extends WebChromeClient {
	private final ForumBroswerActivity page;

	public PostWebChromeClient(ForumBroswerActivity page) {
		this.page = page;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (!TextUtils.isEmpty(title)) {
			page.actionBar.setTvTitle(title);
		}
	}
}
