/*
 * Shows the about page: an action bar with a back button, three links that open the state, media
 * state and team pages, and the installed version name. initViews wires the views, applies the
 * colour scheme, and then reads versionName from the PackageManager.
 */
package com.weltalor.page.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class AboutWukongActivity extends ActivityBase implements WgActionBar.ActionBarListener {
	private TextView stateView, mediaStateView, teamView;

	private WgActionBar actionBar;
	private WgLlo bodyLayout;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_about_wukong);
		actionBar.setTvTitle("关于悟空");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.about_wukong_wgrlo_body);
		bodyLayout.setCorner(0);

		stateView = (TextView) findViewById(R.id.about_wukong_state);
		mediaStateView = (TextView) findViewById(R.id.about_wukong_media_state);
		teamView = (TextView) findViewById(R.id.wukong_team);
		stateView.setOnClickListener(this);
		mediaStateView.setOnClickListener(this);
		teamView.setOnClickListener(this);

		// Called after actionBar and bodyLayout are found, because the override writes to both.
		loadColorScheme();

		String pkName = this.getPackageName();
		String versionName = "";
		// A failed package lookup leaves versionName empty, and an empty or null name is shown as
		// "1.0 beta".
		try {
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textView = (TextView) findViewById(R.id.version_name);
		textView.setText(TextUtils.isEmpty(versionName) ? "1.0 beta" : versionName);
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
		// Replaces the scheme set by the superclass with the entry for the current user type from
		// appContext.gridPositions, before indexes 9 and 3 are read.
		colorScheme = appContext.gridPositions.get(appContext.userType);
		actionBar.setBackgroundResource(this.colorScheme[9]);
		bodyLayout.setBgColor(this.colorScheme[3]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == stateView) {
			openPage(WukongStateActivity.class);
		} else if (v == mediaStateView) {
			openPage(WkMediaCouldStateActivity.class);
		} else if (v == teamView) {
			openPage(SchoolTeamApplyActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of being rebuilt.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		setContentView(R.layout.activity_about_wukong);
		initViews();
	}

}
