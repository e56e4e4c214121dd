/*
 * Builds on the detail page's chrome client so that each non-empty web page title becomes both the
 * title bar text and the share content.
 */
package com.weltalor.page.forum;

import android.text.TextUtils;
import android.webkit.WebView;

import com.weltalor.view.webview.WkWebViewActivity;

/**
 * 资讯详情的 WebChromeClient：在基类（全屏视频、加载进度）之上把网页标题显示在标题栏并作为分享内容。
 */
public class NewsWebChromeClient extends WkWebViewActivity.ChromeClient {
	private final WkNewsDetailActivity page;

	public NewsWebChromeClient(WkNewsDetailActivity page) {
		// ChromeClient is an inner class of the web view activity, so its constructor must be
		// bound to the outer page instance.
		page.super();
		this.page = page;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Empty titles leave the previous title and share content in place.
		if (!TextUtils.isEmpty(title)) {
			page.titleView.setText(title);
			page.shareContent = title;
		}
	}
}
