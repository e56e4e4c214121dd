/*
 * Searches rental posts with a single list page hosted inside the search screen's content layout.
 * initSearchViews creates the page, sets the search menu and the initial title, and onLayoutReady
 * loads mode 0. Menu choices set the school scope, update the title and reload in modes 0, 5 or 6,
 * while "other school" opens a picker whose result loads mode 4. A keyword sets the page's key and
 * reloads from the first page, and onDataLoaded applies remove and update payloads from
 * app.sharedData.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltalor.bean.PbRentInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

public class PbRentSearchActivity extends ActivitySearch implements
		View.OnClickListener, WgActionBar.OnActionBarListener {

	private PagePbRent pbRentPage;
	private String[] searchMenu = new String[] { "搜索全部", "搜索本校", "搜索其它学校",
			"搜索我的收藏" };

	@Override
	public void onSearchMenuSelected(int searchTag, int selection) {
		// "Search all" leaves commId as an earlier choice set it; only the load mode changes.
		if (selection == 0) {
			// 搜索全部
			actionBar.setTvTitle("搜索全部");
			pbRentPage.resetPageIndex();
			pbRentPage.loadPage(0);
		} else if (selection == 1) {
			// 搜索本校
			actionBar.setTvTitle("搜索本校");
			pbRentPage.setCommId(app.getCommId(userInfo));
			pbRentPage.resetPageIndex();
			pbRentPage.loadPage(5);
		} else if (selection == 2) {
			// 搜索其它学校
			Intent i = new Intent();
			i.setClass(this, PbSelectSearchAreaActivity.class);
			// The picker's result is handled in onActivityResult, which sets the scope and title
			// from the returned extras.
			startActivityForResult(i, 123);
		} else if (selection == 3) {
			// 查看我的收藏
			actionBar.setTvTitle("搜索我的收藏");
			pbRentPage.setCommId(app.getCommId(userInfo));
			pbRentPage.resetPageIndex();
			pbRentPage.loadPage(6);
		}
	}

	@Override
	public void onDataLoaded(String cmdCode) {
		super.onDataLoaded(cmdCode);
		if (AppConstants.PB_RENT_SEARCH_REMOVE.equals(cmdCode)) {
			PbRentInfos pbInfos = (PbRentInfos) app.sharedData.get(cmdCode);
			if (pbInfos != null) {
				pbRentPage.removePbInfo(pbInfos);
			}
		} else if (AppConstants.PB_RENT_SEARCH_UPDATE.equals(cmdCode)) {
			PbRentInfos pbInfos = (PbRentInfos) app.sharedData.get(cmdCode);
			if (pbInfos != null) {
				pbRentPage.removePbInfo(pbInfos);
				// An update is applied as a removal followed by an addition of the same object.
				pbRentPage.addPbInfo(pbInfos);
			}
		}
	}

	@Override
	public void initSearchViews() {
		super.initSearchViews();

		pbRentPage = new PagePbRent(this);
		pbRentPage.bindAdapter();
		pbRentPage.setTheme(themeRes);

		setSearchMenu(searchMenu);
		actionBar.setTvTitle("搜索全部");// 默认初始值

		// The page is added to the content layout from ActivitySearch, so it is created only after
		// super.initSearchViews has run.
		contentLayout.addView(pbRentPage);
	}

	@Override
	public void onSearchKey(String keyWord) {
		super.onSearchKey(keyWord);

		pbRentPage.setKey(keyWord);
		pbRentPage.resetPageIndex();
		pbRentPage.reload();
		HideKeyboard(searchInput);
	}

	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();
		// 默认搜索全部
		pbRentPage.loadPage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current scope unchanged. Otherwise the returned
		// commName, commId and cityId select the school and load mode 4.
		if (resultCode == RESULT_OK && data != null) {
			actionBar.setTvTitle(data.getStringExtra("commName"));
			pbRentPage.setCommId(data.getStringExtra("commId"));
			pbRentPage.setCityId(data.getStringExtra("cityId"));
			pbRentPage.resetPageIndex();
			pbRentPage.loadPage(4);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// 通常是应用被回收后的恢复
			restartApp();
		} else {
			pageName = "PbRentSearchActivity";
			// On a restored instance this is skipped, leaving pbRentPage null.
			initSearchViews();
		}
	}
}
