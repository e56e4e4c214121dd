/*
 * Opens a post link taken from the launching intent's data URI. A URI under the API base URL that
 * contains "sharePromotion" is loaded into a JavaScript-enabled WebView on this screen. Any other
 * URI that contains "postId=" has the text after it decoded through AppPreferences and sent as an
 * int extra to PostDetailActivityNew, and this activity then finishes.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.global.AppConstants;
import com.weltalor.global.WebUrls;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * Only the left action-bar button is handled, and it behaves like the back key.
 */
public class ForumBroswerActivity extends ActivityBase implements WgActionBar.ActionBarListener {

	private WgLlo bodyLayout;
	WgActionBar actionBar;
	private WebView webView;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_about_wukong);
		bodyLayout = (WgLlo) findViewById(R.id.about_wukong_wgrlo_body);
		webView = (WebView) findViewById(R.id.webview);
		loadColorScheme();
		actionBar.setTvTitle("帖子详情");
		actionBar.setTvLeft("返回");
		bodyLayout.setCorner(0);
		actionBar.setOnActionBarListener(this);
	}

	private void openPostFromIntent() {
		String uriString = getIntent().getDataString();
		if (!TextUtils.isEmpty(uriString)) {
			// Both checks must pass. Requiring the base URL plus "/" as a prefix means a URI that
			// only mentions sharePromotion somewhere else does not go to the WebView.
			if (uriString.contains("sharePromotion") && uriString.startsWith(WebUrls.API_BASE_URL + "/")) {
				initWebView();
				webView.loadUrl(uriString);
			} else if (uriString.split("postId=").length > 1) {
				// For example, "x?postId=ab12" splits into "x?" and "ab12", so "ab12" gets
				// decoded. If "postId=" appears twice, only the text between the two occurrences
				// is used.
				String postIdStr = uriString.split("postId=")[1];
				if (!TextUtils.isEmpty(postIdStr)) {
					// AppPreferences is initialised before decodePostId, which depends on it.
					AppPreferences.init(this);
					final String decodePostId = AppPreferences.decodePostId(postIdStr);
					openPageWithExtra(PostDetailActivityNew.class, AppConstants.POST_ID_EXTRA,
							Integer.parseInt(decodePostId));
					finish();
				}
			}
		}
	}

	/**
	 * Called only on the promotion path, so a URI handed straight to the post screen never sets up
	 * the WebView.
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setUserAgentString("iPhone");
		webView.getSettings().setJavaScriptEnabled(true);
		
		// 设置是否支持缩放  
        webView.getSettings().setSupportZoom(true);  
        // 是否使用内置缩放机制  
        webView.getSettings().setBuiltInZoomControls(true);  
        // 隐藏缩放控件  
        webView.getSettings().setDisplayZoomControls(false);  
        webView.getSettings().setUseWideViewPort(true);  
        
		WebChromeClient webChromeClient = new PostWebChromeClient(this);
		webView.setWebChromeClient(webChromeClient);
		WebViewClient webViewClient = new PostWebViewClient(this);
		webView.setWebViewClient(webViewClient);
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
	protected void loadColorScheme() {
		super.loadColorScheme();
		// After the base class runs, colorScheme is replaced with the gridPositions entry for
		// userType. Indexes 9 and 3 then style the bar and the body.
		colorScheme = appContext.gridPositions.get(appContext.userType);
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes; views are built and the intent is read only on a fresh
		// start.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_post_broswer);
			initViews();
			openPostFromIntent();
		}
	}
}
