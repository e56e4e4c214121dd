/*
 * Shows the list of interest circles as a PageInterestBbsList, with an ads bar and a search header
 * scrolling at the top of the list. The right action-bar button opens a "更多" popup menu. onCreate
 * builds the views unless restoring state, and initHomeWatcher then reloads the page and creates
 * the popup. Update and removal messages received in showMessageDelayed are applied to the page
 * using the circle read from appContext.cache under the message key. Tapping the search header
 * opens InterestBbsSearchActivity with the current list.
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

public class InterestBbsListActivity extends ActivityBase implements WgActionBar.ActionBarListener, WgTabs.OnTabListener {
	WgActionBar actionBar;

	private WgLlo bodyLayout;

	private View headerView;

	private WgADsBar adsBar;

	private String[] adsUrls = { "" };

	PageInterestBbsList bbsPage;
	private ActionMenuPopup morePopup;

	/**
	 * These labels are the popup's rows in display order. Clicks on them go to an
	 * InterestBbsListMenuListener.
	 */
	String[] menuItems = new String[] { "申请开通", "兴趣圈子", "话题圈子", "大杂烩圈子", "俱乐部圈子", "搜索圈子", "我的关注", AppConstants.POPUP_EXTRA_ITEM };

	

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
		actionBar.setTvTitle("兴趣圈");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.org_tb_list_body);
		bodyLayout.setCorner(0);

		// The ads bar and the search header are stacked in one vertical layout. It is added as a
		// list header, so both scroll with the circles.
		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		adsBar = new WgADsBar(this);
		// The ads bar is 2/5 as high as the screen is wide. For example, a 1080-pixel-wide screen
		// gives a 432-pixel-high bar.
		adsBar.setBarSize(appContext.getScreenInfo().scrW, appContext.getScreenInfo().scrW * 2 / 5);
		adsBar.setAdsInfosList(adsUrls);

		headerLayout.addView(adsBar);

		headerView = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
		headerView.setOnClickListener(this);
		headerLayout.addView(headerView);

		bbsPage = new PageInterestBbsList(this);
		bbsPage.setOrgTbListAdsBar(adsBar);
		bbsPage.setmProgressView(progressView);
		bbsPage.listView.addHeaderView(headerLayout);
		bbsPage.init();
		// Page type 11000 matches the search screen's first filter, "搜索全部", which it computes as
		// 11000 plus filter index 0.
		bbsPage.setPageType(11000);
		bodyLayout.addView(bbsPage);
		// The page fills the whole body layout.
		ViewGroup.LayoutParams lop = bbsPage.getLayoutParams();
		lop.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lop.height = ViewGroup.LayoutParams.MATCH_PARENT;
		bbsPage.setLayoutParams(lop);

		loadColorScheme();
	}

	@Override
	public void onTabSelected(int position, int preState) {

	}

	@Override
	public void onTabReselected(int position, int tabPosition, boolean isFire) {

	}

	@Override
	public void onTabLongPressed(int position) {

	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			morePopup.show();
			break;
		default:
			break;
		}

	}

	@Override
	public void showMessageDelayed(String msg) {
		super.showMessageDelayed(msg);
		if (AppConstants.ACTION_BBS_UPDATED.equals(msg)) {
			// For both actions, the affected circle is read from appContext.cache under the action
			// string itself.
			BbsInfos bbsInfo = (BbsInfos) appContext.cache.get(msg);
			bbsPage.replaceBbsInfo(bbsInfo);
		} else if (AppConstants.ACTION_BBS_REMOVED.equals(msg)) {
			BbsInfos bbsInfo = (BbsInfos) appContext.cache.get(msg);
			bbsPage.removeBbsInfo(bbsInfo);
		}
	}

	@Override
	public void onResult(String data, int resultCode, Object DATATYPE) {
		super.onResult(data, resultCode, DATATYPE);

		// Failure and error codes show a toast. The success branch does nothing.
		ResultBaseNew result = dataCache.parseResult(data);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		} else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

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
		// The list is loaded here. The popup is also created here, so the "更多" button depends on
		// this method having run.
		bbsPage.onReload();
		morePopup = new ActionMenuPopup(this,adsBar, resources.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		morePopup.setItems(menuItems);
		morePopup.setColorScheme(colorScheme);
		morePopup.setOnPopupItemClickListener(new InterestBbsListMenuListener(this));
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == headerView) {
			// Passes the currently loaded circles to the search screen under EXTRA_BBS_LIST.
			openPageWithExtra(InterestBbsSearchActivity.class, AppConstants.EXTRA_BBS_LIST, bbsPage.bbsInfosList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "InterestBbsListActivity";
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_org_tb_list);
			initViews();
		}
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
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the restore path, where initViews never ran.
		if (adsBar != null) {
			adsBar.release();
		}
	}
}
