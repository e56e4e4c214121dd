/*
 * Intercepts every link in the share browser. If the URL has text after its first "postId=", that
 * text is decoded and parsed as an int, and post detail opens in the app. Otherwise the WebView
 * loads the URL itself, so the method returns true either way.
 */
package com.weltalor.page.forum;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltalor.adapter.AppPreferences;
import com.weltalor.global.AppConstants;

/**
 * 分享页浏览：指向帖子（带 postId）的链接在应用内打开帖子详情，其余链接在本页打开。
 */
public class PostWebViewClient extends WebViewClient {
	private final ForumBroswerActivity page;

	public PostWebViewClient(ForumBroswerActivity page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Everything after the first "postId=" goes to decodePostId, including any later query
		// parameters. A URL that ends in "postId=" yields a single part because split drops
		// trailing empty strings.
		String[] parts = url.split("postId=");
		if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
			String postId = AppPreferences.decodePostId(parts[1]);
			try {
				page.openPageWithExtra(PostDetailActivityNew.class, AppConstants.POST_ID_EXTRA, Integer.parseInt(postId));
				return true;
			} catch (NumberFormatException e) {
				// A non-numeric id is logged, and the link then falls through to load in the
				// WebView.
				page.log("bad post id: " + postId);
			}
		}
		view.loadUrl(url);
		return true;
	}
}
