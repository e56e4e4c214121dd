/*
 * Shows a terms and privacy policy screen with an action bar, whose left item goes back, and a
 * WebView that loads a page bundled in the app's assets. onCreate finishes the activity when it is
 * recreated from saved state; otherwise it inflates the layout and looks up the views. The page
 * load happens in the initHomeWatcher hook, after the base class's own setup for that hook.
 */
package com.weltalor.page.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class WukongStateActivity extends ActivityBase implements
		View.OnClickListener, WgActionBar.ActionBarListener {

	private String tag = "WukongStateActivity";


	
	private WgLlo bodyLayout;
	private WgActionBar actionBar;
	private WebView webView;


	private void initViews() {

		actionBar = (WgActionBar) findViewById(R.id.action_bar_wukong_state);
		actionBar.setTvTitle("使用条款与隐私政策");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.wukong_state_wgllo_body);
		bodyLayout.setCorner(0);


		webView = (WebView) findViewById(R.id.wukong_state_webview);
		
		// Called after the WebView lookup because the scheme is also applied to the WebView
		// background.
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Replaces the scheme the base class just loaded with the one stored for the current user type.
		colorScheme = appContext.gridPositions.get(appContext.userType);
		
		actionBar.setBackgroundResource(colorScheme[9]);

		bodyLayout.setBgColor(colorScheme[3]);
		// Uses the same scheme entry as the body, so the page background matches the layout behind
		// it.
		webView.setBackgroundColor(colorScheme[3]);

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		
		webView.loadUrl("file:///android_asset/wukong_state.html");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_wukong_state);
			initViews();
		}
	}
}
