/*
 * Hosts a PageWkCardList under an action bar whose "更多" button opens a two-item popup menu handled
 * by WkCardMoreMenuListener. Setup is split across two steps. onCreate inflates the layout and
 * builds the views, but only when there is no saved state. initHomeWatcher sizes the list, starts
 * its data load and creates the popup. The right button therefore depends on initHomeWatcher
 * having run, because filterPopup is null before that. Request replies only show toasts on
 * failure.
 */
package com.weltalor.page.WkCard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

public class WkCardListActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgTabs.TabsListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private PageWkCardList cardList;

	private ActionMorePopup filterPopup;
	private String[] menuItems = { "查看进度", "联系星河" };

	/**
	 * The list shares this activity's progressView before its adapter is bound. It is then added
	 * as the only child the code puts into bodyLayout.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
		actionBar.setTvTitle("星河校园卡");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.org_tb_list_body);
		bodyLayout.setCorner(0);

		cardList = new PageWkCardList(this);
		cardList.setmProgressView(progressView);
		cardList.bindAdapter();	
		bodyLayout.addView(cardList);
		
		// Called after the views exist because loadColorScheme dereferences actionBar and
		// bodyLayout.
		loadColorScheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore, handleSavedState takes over and no layout or views are created.
		if (savedInstanceState != null) {
			handleSavedState();
			return;
		}

		if (savedInstanceState != null) {
			handleSavedState();
			return;
		} else {
			setContentView(R.layout.activity_org_tb_list);

			initViews();

		}
	}

	@Override
	protected void initHomeWatcher()
	{
		super.initHomeWatcher();
		
		// The list is given the full screen height minus the status bar and action bar. For
		// example, 1920 − 72 − 144 gives 1704 px. It is skipped if the list has no layout params
		// yet.
		ViewGroup.LayoutParams lps = cardList.getLayoutParams();
		if (lps != null) {
			lps.height = appContext.getDisplayInfo().scrH - appContext.getDisplayInfo().statusBarH - getDimensionPx(R.dimen.action_bar_height);
			cardList.setLayoutParams(lps);
		}
		
		// Loading starts only after the height is set.
		cardList.loadData();

		// The popup is anchored to the action bar, with a fixed dimension width and a height that
		// wraps its items.
		filterPopup = new ActionMorePopup(this, actionBar, resHelper.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		filterPopup.setItems(menuItems);
		filterPopup.setTheme(themeColors);
		// Menu clicks go to WkCardMoreMenuListener, which is given this activity.
		filterPopup.setOnMenuClickListener(new WkCardMoreMenuListener(this));
	}

	@Override
	protected void loadColorScheme()
	{
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			filterPopup.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestStart(String tag) {
		super.onRequestStart(tag);
	}

	@Override
	public void onRequestResult(String result, int action, Object extraTag) {
		super.onRequestResult(result, action, extraTag);
		// A null parse or a non-success code produces a toast. A success reply triggers no action
		// on this screen.
		ResultBaseNew rbn = resultParser.parseBaseResult(result);
		if (rbn == null) 
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) 
			ToastUtil.show(this, rbn.getMsg());
		else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The WgTabs.TabsListener callbacks are left empty, so tab events change nothing here.
	 */
	@Override
	public void onTabChanged(int newPosition) {
	}

	@Override
	public void onTabScroll(int left, int right) {
	}

	@Override
	public void onPageShown() {
		super.onPageShown();
	}

	@Override
	public void onTabChecked(int id, int left, boolean isCheck) {}
}
