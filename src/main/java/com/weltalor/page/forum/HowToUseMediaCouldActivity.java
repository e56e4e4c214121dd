/*
 * Shows a fixed help page whose action bar offers only a back item, with colors taken from the
 * current scheme.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class HowToUseMediaCouldActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_how_to_user_media_coulde);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("如何使用悟空多媒体库");
		actionBar.setOnActionBarListener(this);

		// Corner 0 is passed to setCorner. loadColorScheme must come after both views are found,
		// since it styles them.
		bodyLayout = (WgLlo) findViewById(R.id.how_to_user_media_coulde_body);
		bodyLayout.setCorner(0);
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		// Only the left item is handled; every other id is ignored.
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
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance finishes instead of rebuilding the page.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "HowToUseMediaCouldActivity";
			setContentView(R.layout.activity_how_to_user_media_coulde);
			initViews();

		}

	}

}
