/*
 * Shows who signed up for one notice. The NbInfos read from appGlobal.dataMap under dataKey is
 * handed to a PageNbSignedList, and loadPage starts filling it inside a themed body under a
 * back-only action bar. On a restored instance only restoreState runs, so nbInfo and the views are
 * not set here.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.NbInfos;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/** 报名列表Activity **/
public class NbCheckSignedListActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener 


{


	private NbInfos nbInfo;

	private WgActionBar actionBar;
	private WgLlo body;
	private PageNbSignedList signedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "NbCheckSignedListActivity";
			nbInfo = (NbInfos) appGlobal.dataMap.get(dataKey);
			setContentView(R.layout.activity_normal_page);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_page);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("报名列表");

		actionBar.setOnActionBarListener(this);

		body = (WgLlo) findViewById(R.id.normal_page_body);
		body.setCorner(0);
		// The same 5 dp top and bottom padding as the comment list, converted with the screen
		// density.
		body.setPadding(0, (int) (5 * appGlobal.getScreenInfo().density), 0,
				(int) (5 * appGlobal.getScreenInfo().density));

		signedList = new PageNbSignedList(this);
		signedList.setmInfos(nbInfo);
		signedList.loadPage();
		body.addView(signedList);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		body.setBgColor(themeColors[3]);
	}

}
