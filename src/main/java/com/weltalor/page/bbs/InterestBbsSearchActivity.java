/*
 * Searches interest circles using the ActivitySearch framework and a PageInterestBbsList. It
 * starts from the list the caller put into appContext.cache under extraKey, which initHomeWatcher
 * hands to the page together with the current filter type. Choosing a filter sets the page type to
 * 11000 plus the filter index and reloads. Submitting a search sets the keyword and reloads. A
 * circle updated elsewhere and received through showMessageDelayed is moved to the top of the
 * results.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;

import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

public class InterestBbsSearchActivity extends ActivitySearch implements PageInterestBbsList.OnInterestBbsListListener,
		WgActionBar.ActionBarListener {
	private String[] filterNames = new String[] { "搜索全部", "只搜索热门的", "只搜索开放的", "只搜索封闭的" };
	private PageInterestBbsList bbsPage;
	private List<BbsInfos> bbsList = new ArrayList<BbsInfos>();
	/**
	 * Starts at 11000, which is filter index 0, "搜索全部".
	 */
	private int filterType = 11000;

	private void applyKeyword(String keyword) {
		// The keyword is applied only when filterType is not -1. The reload then uses both the
		// keyword and the current page type.
		if (filterType != -1) {
			bbsPage.setKey(keyword);
			bbsPage.onReload();
		}
	}

	private void applyFilter(int filterType) {
		this.filterType = filterType;
		bbsPage.setPageType(this.filterType);
		bbsPage.onReload();
	}

	@Override
	public void onFilterSelected(int filterGroup, int filterIndex) {
		super.onFilterSelected(filterGroup, filterIndex);
		// For example, filter index 2, "只搜索开放的", gives type 11002. The title changes to the chosen
		// filter's label.
		filterType = filterIndex + 11000;
		applyFilter(filterType);
		actionBar.setTvTitle(filterNames[filterIndex]);
	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		if (AppConstants.ACTION_BBS_UPDATED.equals(msg)) {
			BbsInfos bbsInfo = (BbsInfos) appContext.cache.get(msg);
			// The updated circle is read from appContext.cache under the action string. The move
			// is skipped when nothing is cached there.
			if (bbsInfo != null) {
				bbsInfo.getBbsType();
				bbsPage.moveBbsInfoToTop(bbsInfo);
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		actionBar.setTvTitle(filterNames[0]);
		// The page is created here, and initHomeWatcher later depends on it to set the theme, type
		// and initial list.
		bbsPage = new PageInterestBbsList(this);
		bbsPage.init();
		bbsPage.setOnPageOrgBbsListListener(this);
		searchBody.addView(bbsPage);
	}

	@Override
	public void onSearchSubmit(String data) {
		super.onSearchSubmit(data);
		applyKeyword(data);
	}

	@Override
	public void onRequestSucceeded() {

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		bbsPage.setTheme(colorScheme);
		bbsPage.setPageType(filterType);
		// The list copied in onCreate becomes the page's starting data before any search runs.
		bbsPage.setmPbInfosList(bbsList);
		filterPopup.setItems(filterNames);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "InterestBbsSearchActivity";
			@SuppressWarnings("unchecked")
			List<BbsInfos> TEMP = (List<BbsInfos>) appContext.cache.get(extraKey);
			// The cache may hold nothing under extraKey, so in that case the list simply stays
			// empty.
			if (TEMP != null) {
				bbsList.addAll(TEMP);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the restore path, where the page may never have been created.
		if (bbsPage != null) {
			bbsPage.clearBbsInfos();
		}
	}
}
