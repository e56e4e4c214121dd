/*
 * Shows the music community list: an ad banner and a search row sit as a header above
 * PageWkMusicBbsList, and a "更多" popup menu hangs off the action bar. initViews builds the header
 * and the page, and initHomeWatcher then loads data and builds the menu. showMessageDelayed
 * applies edits or deletions made on other screens, reading the changed record from the app cache
 * under the action key. Tapping the search row opens the search screen with the list currently
 * loaded.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

public class WkMusicBbsListActivity extends ActivityBase implements
		WgActionBar.ActionBarListener, WgTabs.OnTabListener {

	PageWkMusicBbsList bbsListPage;
	WgActionBar actionBar;

	private WgADsBar adsBar;
	private ActionMenuPopup actionMenu;
	private View searchHeader;
	private WgLlo bodyLayout;

	/**
	 * Labels of the "更多" menu in display order, handed to the popup in initHomeWatcher.
	 */
	String[] popupItems = new String[] { "申请开通", "摇滚乐队", "民谣乐队", "流行乐队", "男歌手",
			"女歌手", "原创金曲", "搜索圈子", "我的关注", AppConstants.POPUP_MY_FOLLOW };

	private String[] adsInfos = new String[] { "" };

	private void initViews() {

		actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
		actionBar.setTvTitle("悟空音乐社区");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.org_tb_list_body);
		bodyLayout.setCorner(0);

		LinearLayout listHeader = new LinearLayout(this);
		listHeader.setOrientation(LinearLayout.VERTICAL);

		adsBar = new WgADsBar(this);
		// Banner height is two fifths of the screen width: 1080 gives 432.
		adsBar.setSize(appContext.getConfig().scrW,
				appContext.getConfig().scrW * 2 / 5);
		adsBar.setAdsInfosList(adsInfos);
		listHeader.addView(adsBar);

		searchHeader = LayoutInflater.from(this).inflate(
				R.layout.item_contacts_search_header, null);
		searchHeader.setOnClickListener(this);
		listHeader.addView(searchHeader);

		bbsListPage = new PageWkMusicBbsList(this);
		bbsListPage.setOrgTbListAdsBar(adsBar);
		bbsListPage.setmProgressView(progressView);

		// Banner and search row go into one vertical header, which scrolls with the list.
		bbsListPage.listView.addHeaderView(listHeader);

		bbsListPage.init();
		// Uses the same type code that the create screen preselects.
		bbsListPage.setPageType(30000);

		bodyLayout.addView(bbsListPage);

		// 设置容器布局
		ViewGroup.LayoutParams params = bbsListPage.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		bbsListPage.setLayoutParams(params);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {

		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;

		case R.id.action_bar_llo_right:
			actionMenu.show();
			break;

		default:
			break;
		}

	}

	@Override
	public void onTabSelected(int tabId, int preTabId) {

	}

	@Override
	public void onTabReselected(int tabId, int preTabId, boolean changed) {

	}

	@Override
	public void onTabLongPressed(int index) {

	}

	@Override
	public void onResult(String json, int requestType, Object tag) {
		super.onResult(json, requestType, tag);
		ResultBaseNew result = dataCache.parseResult(json);

		// Null parse and non-success code are handled as on the create screen; the success branch
		// does nothing.
		if (result == null) {
			ToastUtil.show(this, appContext
					.getString(R.string.network_request_fail));
			return;
		}

		if (!result.getCode().equals(
				appContext
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
			return;
		}

		if (result.getCode().equals(
				appContext
						.getString(R.string.network_request_success_code))) {
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The first load happens here, and the popup menu is anchored to the banner.
		bbsListPage.loadData();
		actionMenu = new ActionMenuPopup(this, adsBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		actionMenu.setItems(popupItems);
		actionMenu.setColorScheme(colorScheme);
		actionMenu.setListener(new WkMusicBbsListMenuListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();

	}

	@Override
	public void showMessageDelayed(String action) {
		super.showMessageDelayed(action);

		// The changed record is read from the app cache under the action name itself and replaced
		// in the page; deletions remove it instead.
		if (AppConstants.ACTION_BBS_UPDATED.equals(action)) {// 更新一条数据
			BbsInfos bbsInfo = (BbsInfos) appContext.cache.get(action);

			bbsListPage.replaceInfo(bbsInfo);
		} else if (AppConstants.ACTION_BBS_DELETED.equals(action)) {

			BbsInfos bbsInfo = (BbsInfos) appContext.cache.get(action);
			bbsListPage.removeInfo(bbsInfo);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Opens search with the page's current infosList.
		if (v == searchHeader) {
			openPageWithExtra(WkMusicBbsSearchActivity.class,
					AppConstants.EXTRA_INFOS_LIST, bbsListPage.infosList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			this.finishSafely();// 被系统重建时直接关闭
			return;
		}

		logTag = "WkMusicBbsListActivity";
		setContentView(R.layout.activity_org_tb_list);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers the recreated path that finished before initViews ran.
		if (adsBar != null) {
			adsBar.release();
		}
	}

}
