/*
 * Lists the notices tied to one forum. onCreate reads a BbsInfos from appGlobal.pageData under
 * dataKey, and initView puts a PageNBList into the body, filtered by that forum's id. The action
 * bar handles only the back button.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class NbForBbsActivity extends ActivityBase implements WgActionBar.OnActionBarListener {
	private BbsInfos bbsInfos;
	private WgActionBar actionBar;

	private PageNBList listPage;

	private WgLlo bodyView;

	private void initView() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_page);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("查看贴吧公告");
		actionBar.setOnActionBarListener(this);

		bodyView = (WgLlo) findViewById(R.id.normal_page_body);
		bodyView.setCorner(0);

		// This runs before listPage exists, which works because this override themes only the
		// action bar and the body.
		loadColorScheme();
		listPage = new PageNBList(this);

		listPage.bindAdapter();
		bodyView.addView(listPage);
		// The filter is set with the forum id as a string before init is called on the page.
		listPage.setFilter(200, bbsInfos.getId() + "");
		listPage.init();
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
		actionBar.setBackgroundResource(theme[9]);
		bodyView.setBgColor(theme[3]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance exits instead of being rebuilt from pageData.
		if (savedInstanceState != null)
			// 获取到的系统重启时保存的信息对象
			exitPage();
		else {
			tag = "NbForBbsActivity";
			bbsInfos = (BbsInfos) appGlobal.pageData.get(dataKey);
			setContentView(R.layout.activity_normal_page);
			initView();
		}
	}
}
