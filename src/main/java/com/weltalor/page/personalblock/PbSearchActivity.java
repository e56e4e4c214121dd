/*
 * Hosts a post search for one block: a PagePbPost list is placed under the search body, and each
 * submitted key resets its paging and reloads it with the current searchScope. Messages about a
 * cached post remove, replace or update that post in the list. A single-choice popup offers the
 * scope labels, and a picker result narrows the search to one chosen community.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.weltalor.R;
import com.weltalor.bean.PbInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgSearchBar;

public class PbSearchActivity extends ActivitySearch implements View.OnClickListener, WgSearchBar.SearchListener {
	private ActionMenuPopup filterPopup;
	PagePbPost postPage;

	private int blockId;

	/**
	 * The three labels fill the filter popup; searchScope starts at 0 and is passed unchanged to
	 * loadPage on every submit.
	 */
	String[] searchScopeItems = new String[] { "搜索全部", "搜索本校", "搜索其它学校" };
	int searchScope = 0;

	/**
	 * Uses the blockId read in onCreate; the page is themed and added to searchBody only after
	 * init().
	 */
	private void initPostPage() {
		postPage = new PagePbPost(this);
		postPage.setBlockId(blockId);
		postPage.init();
		postPage.setTheme(colorScheme);
		postPage.setPageType(4);
		searchBody.addView(postPage);
	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		if (AppConstants.PB_POST_REMOVE.equals(msg)) {
			// Each message's payload is the PbInfos cached under the message string itself; a
			// missing entry is ignored.
			PbInfos pbInfo = (PbInfos) appContext.dataCache.get(msg);
			if (pbInfo != null) {
				postPage.removePbInfo(pbInfo);
			}
		} else if (AppConstants.PB_POST_UPDATE.equals(msg)) {
			PbInfos pbInfo = (PbInfos) appContext.dataCache.get(msg);
			if (pbInfo != null) {
				//移除该帖子
				postPage.removePbInfo(pbInfo);
				// Adding the cached copy after the removal replaces the listed post with its
				// updated version.
				postPage.addPbInfo(pbInfo);
			}
		} else if (AppConstants.PB_COLLECT_CHANGE.equals(msg)) {
			PbInfos pbInfo = (PbInfos) appContext.dataCache.get(msg);
			postPage.onCollectChanged(pbInfo);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		initPostPage();
	}

	@Override
	public void onSearchSubmit(String value) {
		super.onSearchSubmit(value);
		postPage.setKey(value);
		// Resetting before loading makes a new key start from the first page instead of continuing
		// the previous key's paging.
		postPage.resetPageNum();
		postPage.loadPage(searchScope);
		HideKeyboard(actionBar.searchEdit);
	}

	@Override
	public void onSearch(String key) {
		onSearchSubmit(key);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		filterPopup = new ActionMenuPopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		filterPopup.setSingleChoice(true);
		filterPopup.setItems(searchScopeItems);
		filterPopup.setListener(new PbSearchScopeListener(this));
		filterPopup.setTheme(colorScheme);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current search untouched. A picked school switches to
		// scope 5 for the chosen community and restarts from the first page.
		if (resultCode == RESULT_OK && data != null) {
			String commName = data.getStringExtra("commName");
			actionBar.setTvTitle(commName);
			searchScope = 5;
			postPage.setCommId(data.getStringExtra("commId"));
			postPage.setCityId(data.getStringExtra("cityId"));
			postPage.resetPageNum();

			postPage.loadPage(searchScope);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbSearchActivity";
			// Requires an Integer cached under extraKey; it is unboxed into blockId on a fresh
			// start only.
			blockId = (Integer) appContext.dataCache.get(extraKey);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
