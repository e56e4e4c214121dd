/*
 * Handles navigation in the news detail WebView. http and https links are sent to the page's own
 * loadUrl, and the WebView does not load them itself. The view is hidden when a load fails and
 * shown again when any page starts loading. Each finished page that has a title becomes the share
 * content.
 */
package com.weltalor.page.forum;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资讯详情的网页：页内链接也经 loadUrl 打开（本应用的网页带上用户参数）；加载完成后以网页标题作分享内容；出错时隐藏网页，露出点击刷新的提示。
 */
public class NewsWebViewClient extends WebViewClient {
	private final WkNewsDetailActivity page;

	public NewsWebViewClient(WkNewsDetailActivity page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links with any other scheme return false and get the WebView's default handling.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			page.loadUrl(url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reverses the GONE set in onReceivedError, so a new load that starts after an error shows
		// the view again.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = view.getTitle();
		if (!TextUtils.isEmpty(title)) {
			page.shareContent = title;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.setVisibility(View.GONE);
	}
}
