/*
 * Hosts one PageClassMate inside the search page, with a popup menu whose entry index becomes the
 * page type. Changing the tab updates the title, clears the search box and resets the result list.
 * Submitting a search passes the input text to the page and starts a header refresh, which reloads
 * from page 1.
 */
package com.weltalor.page.contact;

import android.os.Bundle;

import com.weltalor.page.ActivitySearch;

public class NeighborActivity extends ActivitySearch {

	private PageClassMate classMate;
	private String[] tabTitles = new String[] { "查找悟空号", "同城好友", "同城女生",
			"同城男生", "本校好友", "本校女生", "本校男生" };

	private void switchTab(int selectIndex) {
		// Tab 0 turns off pulling in both directions, and every other tab turns both on.
		// setPageType also empties the current results.
		searchInput.setText("");
		classMate.setPageType(selectIndex);
		if (selectIndex == 0) {
			classMate.refreshView.setRefreshEnabled(false, false);
		} else {
			classMate.refreshView.setRefreshEnabled(true, true);
		}
	}

	@Override
	public void onTabChanged(int oldTabIndex, int newTabIndex) {
		super.onTabChanged(oldTabIndex, newTabIndex);
		// newTabIndex indexes tabTitles directly, so it must be between 0 and 6.
		actionBar.setTvTitle(tabTitles[newTabIndex]);
		switchTab(newTabIndex);
	}

	@Override
	public void initViews() {
		super.initViews();

		// 初始化页面
		actionBar.setTvTitle("添加好友");
		actionBar.setTvRight("筛选");
		classMate = new PageClassMate(this);
		classMate.setKeyStr("");
		classMate.resetPullState();
		searchBody.addView(classMate);
		bindAdapterView(classMate.listView);

		popupMenu.setItems(tabTitles);

	}

	@Override
	public void onSearchSubmit(String keyword) {
		super.onSearchSubmit(keyword);
		// Reads the text box rather than the keyword argument. resetPullState starts a header
		// refresh, which sets pageNo to 1 and runs init.
		classMate.setKeyStr(searchInput.getText().toString());
		classMate.resetPullState();

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// The first load searches with an empty key.
		classMate.searchUsers("");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "NeighborActivity";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (classMate != null) {
			classMate.clearUsers();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != popupMenu) {
			popupMenu.dismiss();

		}
	}

}
