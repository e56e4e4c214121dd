/*
 * Hosts a page in a swipe-capable web view and takes the web view's callbacks itself.
 * onPreCreateView picks the layout, onViewBound finds the web view and action bar and registers
 * this fragment as the web view's interface, and initPatchManager hides the action bar. Link loads
 * are decided by H5UrlHandler, and back presses go to the web view's own history.
 */
package com.weltalor.view.layout;

import android.view.View;

import com.weltalor.R;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.logic.H5UrlHandler;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.view.widget.WgWebKitBase.WgSwipeWebView;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

/**
 * 该类能够在父类的基础上实现默认的WebView和ActionBar
 */
public class H5PageFragment extends BaseFragment implements WgWebViewInterface {

	protected WgSwipeWebView webView;
	private WgActionBar actionBar;
	protected String url;
	protected App app5;

	public H5PageFragment() {
		super();
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		this.layoutId = R.layout.activity_h5_page;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		// loadUrl, stopLoading and canGoBack use webView with no null check, so they rely on this
		// step having run; reload alone checks.
		webView = (WgSwipeWebView) contentView.findViewById(R.id.a_h5_webview);
		actionBar = (WgActionBar) contentView
				.findViewById(R.id.a_h5_action_bar);
		webView.setWgInterface(this);
	}

	public void reload() {
		if (webView != null) {
			webView.refresh();
		}
	}

	public void stopLoading() {
		webView.stopLoad();
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		this.app5 = (App) this.activity.getApplicationContext();
	}

	@Override
	protected void initPatchManager() {
		super.initPatchManager();
		actionBar = (WgActionBar) contentView
				.findViewById(R.id.a_h5_action_bar);
		actionBar.setVisibility(View.GONE);
	}

	protected void loadUrl(String url) {
		webView.load(url);
	}

	@Override
	public void onBackRequested() {

	}

	@Override
	public void updateProgress(int newProgress) {

	}

	@Override
	public void onTitleChanged(String title) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// The handler's answer for the URL is returned unchanged, and the web view uses it to tell
		// whether the load was taken over.
		return H5UrlHandler.getInstance(activity).handleUrl(url);
	}

	@Override
	public void onPageFinished() {
	}

	@Override
	public boolean canGoBack() {
		return webView.handleBack();
	}
}
