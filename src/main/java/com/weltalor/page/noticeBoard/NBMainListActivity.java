/*
 * Notice-board home page: a single PageNBList whose list header holds an ad bar and a search
 * entry, placed inside the themed body. initViews builds the header and the list. initHomeWatcher
 * refreshes the list and builds the more menu, whose first two items open the create page and the
 * user's own notices. Results come back two ways: onResultKey takes an edited notice from
 * appGlobal.dataMap and updates it in the list, and onRequestResult shows a toast for network or
 * server failures. onDestroy stops the ad bar.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

/** 公告主页Activity **/
public class NBMainListActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, WgTabs.TabsListener


{

	private View searchHeader;
	private WgADsBar adsBar;

	private PageNBList nbList;

	/**
	 * Positions 0 and 1 are handled in the popup listener; the third label,
	 * AppConstants.NB_MENU_EXTRA_LABEL, falls to the default branch.
	 */
	private String[] menuLabels = new String[] { "发布公告", "我的公告", AppConstants.NB_MENU_EXTRA_LABEL };

	private String[] adUrls = new String[] { "" };

	private WgActionBar actionBar;
	private WgLlo body;

	private ActionMorePopup moreMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "NBMainListActivity";
			setContentView(R.layout.activity_normal_page);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_page);

		actionBar.setTvTitle("校园公告栏");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");

		actionBar.setOnActionBarListener(this);

		body = (WgLlo) findViewById(R.id.normal_page_body);
		body.setCorner(0);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.VERTICAL);

		// 广告条
		adsBar = new WgADsBar(this);
		// Full screen width with a 5:2 shape; for example, a width of 1080 px gives a height of
		// 1080*2/5 = 432 px.
		adsBar.setSize(appGlobal.getScreenInfo().scrW,
				appGlobal.getScreenInfo().scrW * 2 / 5);
		adsBar.setAdsInfosList(adUrls);
		header.addView(adsBar);

		// 搜索入口
		searchHeader = LayoutInflater.from(this).inflate(
				R.layout.item_contacts_search_header, null);
		// The activity itself is the listener; onClick compares the view with searchHeader to
		// decide whether to open search.
		searchHeader.setOnClickListener(this);
		header.addView(searchHeader);

		nbList = new PageNBList(this);
		nbList.setOrgTbListAdsBar(adsBar);
		nbList.setmProgressView(progressView);
		nbList.listView.addHeaderView(header);
		nbList.bindAdapter();

		// getLayoutParams returns the body's default params only after addView, so the width and
		// height are set after adding the list.
		body.addView(nbList);
		ViewGroup.LayoutParams lPs = nbList.getLayoutParams();
		lPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lPs.height = ViewGroup.LayoutParams.MATCH_PARENT;
		nbList.setLayoutParams(lPs);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			moreMenu.show();
			break;
		}
	}

	@Override
	public void onTabSelected(int position) {

	}

	@Override
	public void onTabScrolled(int arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onResultKey(String key) {
		super.onResultKey(key);

		if (AppConstants.KEY_USER_DETAIL.equals(key)) {
			// 无需处理
		} else if (AppConstants.KEY_BBS_INFO.equals(key)) {
			BbsInfos bbsInfos = (BbsInfos) appGlobal.dataMap.get(key);
			if (bbsInfos != null) {
				bbsInfos.getBbsType();
			}
		} else if (AppConstants.KEY_NB_INFO.equals(key)) {
			// 获取回调NB详细内容
			NbInfos nbItem = (NbInfos) appGlobal.dataMap.get(key);
			// Null when nothing was stored under the key; the list is then left unchanged.
			if (nbItem != null) {
				// 刷新列表
				nbList.updateNbInfo(nbItem);
			}
		}
	}

	@Override
	public void onRequestResult(String action, int resultCode, Object extra) {
		super.onRequestResult(action, resultCode, extra);

		// A null parse result gets the generic network-failure toast. A code other than
		// network_request_success_code shows the server's message instead.
		ResultBaseNew resultBase = resultParser.parse(action);
		if (resultBase == null) {
			ToastUtil.show(this, "网络访问失败，请重试。");
		} else if (!resultBase.getCode().equals(
				appGlobal
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase
				.getCode()
				.equals(appGlobal
						.getString(R.string.network_request_success_code))) {

		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		body.setBgColor(themeColors[3]);
	}

	@Override
	public void onTabScrolled(int arg0, int arg1) {

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Starts the first load of the list before the menu is built.
		nbList.refresh();

		// Anchored on the ad bar, with the same right_box_width sizing as the other notice-board
		// menus.
		moreMenu = new ActionMorePopup(this, adsBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreMenu.setMenuLabels(menuLabels);
		moreMenu.setThemeColors(themeColors);
		moreMenu.setOnPopupItemListener(new ActionMorePopup.OnPopupItemListener() {

			@Override
			public void onPopupItemSelected(int popupId, int itemPosition) {
				switch (itemPosition) {
				case 0:
					// 发布公告
					// A notice of my own starts from the blank publishing form.
					openPage(NbCreateActivity.class);
					break;
				case 1:
					// 我的公告
					openPage(MyNbActivity.class);
					break;
				default:
					break;

				}
			}
		});

	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == searchHeader) {
			// 点击搜索
			openPage(NbSearchActivity.class, AppConstants.KEY_NB_SEARCH, 0);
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
		// adsBar is set only by initViews, which the restored branch of onCreate skips, hence the
		// null check.
		if (adsBar != null) {
			adsBar.stop();
		}
	}

}
