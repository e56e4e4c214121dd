/*
 * Hosts a ticket list page under a themed action bar. On a fresh create, onCreate inflates the
 * layout and initViews builds the action bar, embeds a PageTicketsBookList that shares the
 * activity's progress view, and applies the theme; a restored create calls handleRestore instead.
 * Once onViewsReady runs, the list is sized to fill the screen below the status and action bars,
 * starts loading, and the more popup is built. The left action bar area goes back and the right
 * one opens that popup.
 */
package com.weltalor.page.Ticket;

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

/**
 * 门票预订
 */
public class TicketsListActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgTabs.TabsListener {
	/** 标题栏 */
	private WgActionBar actionBar;
	/** 门票列表 */
	private PageTicketsBookList ticketsPage;
	/** 列表的父容器 */
	private WgLlo bodyLayout;
	/** 更多弹出框 */
	private ActionMorePopup morePopup;
	/**
	 * Popup entries in display order; clicks on them go to the ActionMenuListener set in
	 * onViewsReady.
	 */
	private String[] menuTitles = { "\u6211\u7684\u8ba2\u5355", "\u8054\u7cfb\u7968\u52a1\u7ecf\u7406" };

	/**
	 * Runs right after setContentView, since every lookup reads that layout; loadColorScheme comes
	 * last because it paints actionBar and bodyLayout, which must already be assigned.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
		actionBar.setTvTitle("\u95e8\u7968\u9884\u8ba2");
		actionBar.setTvLeft("\u8fd4\u56de");
		actionBar.setTvRight("\u66f4\u591a");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.org_tb_list_body);
		bodyLayout.setCorner(0);// 直角

		// 门票列表
		ticketsPage = new PageTicketsBookList(this);
		ticketsPage.setmProgressView(progressView);
		ticketsPage.bindAdapter();
		bodyLayout.addView(ticketsPage);

		// 主题
		loadColorScheme();
	}

	@Override
	public void onTabClick(int index) {
	}

	@Override
	public void onTabChanged(int prevIndex, int currIndex, boolean fromUser) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start, so the layout and views are built here; otherwise
		// handleRestore takes over and initViews is not called.
		if (savedInstanceState == null) {
			setContentView(R.layout.activity_org_tb_list);
			initViews();
		} else {
			handleRestore();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		// 设置高度
		ViewGroup.LayoutParams params = ticketsPage.getLayoutParams();
		if (params != null) {
			// Example: a 1920 px screen with a 75 px status bar and a 150 px action bar gives the
			// list 1695 px.
			params.height = appContext.getScreenInfo().scrH - appContext.getScreenInfo().statusBarH
					- getDimenPx(R.dimen.action_bar_height);
			ticketsPage.setLayoutParams(params);
		}
		ticketsPage.loadData();// 开始请求数据

		// 初始化更多操作弹出框
		morePopup = new ActionMorePopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is anchored to actionBar, so this must come after initViews has found it;
		// morePopup is null until this point, and the right action bar button relies on it.
		morePopup.setItems(menuTitles);
		morePopup.setTheme(theme);
		morePopup.setOnItemClickListener(new ActionMenuListener(this));
	}

	/**
	 * 设置主题
	 */
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(theme[9]);
		bodyLayout.setBgColor(theme[3]);
	}

	// ---------回调-----------------------
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:// 左上角返回
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:// 右上角更多
			morePopup.show();
			break;
		}
	}

	@Override
	public void onReceiveAction(String action) {
		super.onReceiveAction(action);
	}

	@Override
	public void onResult(String response, int actionType, Object obj) {
		super.onResult(response, actionType, obj);
		// A null parse result counts as a failed request; a code other than the configured success
		// code shows the server's message; a success needs no further action here.
		ResultBaseNew resultBase = resultParser.parse(response);
		if (resultBase == null) {
			// 请求错误
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// 请求不成功
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// 请求成功
		}
	}

	@Override
	public void onTabScroll(int position, int offset) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void refreshPage() {
		super.refreshPage();
	}

}
