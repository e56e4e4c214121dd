/*
 * Shows a single-tab list of rental posts, with an ad bar and a search entry placed at the top of
 * the list. onCreate builds the views through initViews, which sets up theme colours, animations,
 * the page and then the tabs that read it. onLayoutReady loads page 0 and builds the "more" popup,
 * whose entries change page 0's scope, rental-type filter and load mode and then reload from the
 * first page. onDataLoaded applies add, remove and update payloads, read from app.sharedData under
 * the same command code, to page 0.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

public class PbRentListActivity extends ActivityBase implements
		View.OnClickListener, WgActionBar.OnActionBarListener {

	private WgADsBar adsBar;
	private WgFlo bodyFlo;
	private WgTabs tabs;
	private View searchHeader;
	private ActionMorePopup rightPopup;

	WgActionBar actionBar;
	FrameLayout adsContainer;
	/**
	 * Every data update, popup action and the ad bar reference goes to index 0, so the first page
	 * added in initPages is the one all of them act on.
	 */
	List<PagePbRent> pages = new ArrayList<PagePbRent>();
	// 扩展菜单
	private String[] menuItems = new String[] { "发布信息", "搜索信息", "我的信息",
			"查看全城", "查看本校", "只看出租", "只看合租", "我的收藏", AppConstants.MENU_HELP };
	private String[] adsInfos = new String[] { "" };
	Animation fadeIn;
	Animation fadeOut;

	// 初始化UI控件
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_block);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setTvTitle("房屋出租");
		actionBar.setOnActionBarListener(this);

		adsContainer = (FrameLayout) findViewById(R.id.pb_post_ads_bar_container);
		adsBar = new WgADsBar(this);
		// The ad bar keeps a 5:2 shape; the height is computed with integer arithmetic after
		// multiplying, so a 1080-pixel-wide screen gives 1080 * 2 / 5 = 432 pixels.
		adsBar.setSize(app.getScreenConfig().scrW, app.getScreenConfig().scrW * 2 / 5);
		adsBar.setAdsInfosList(adsInfos);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent so that it can be added to the header layout built in initPages.
		searchHeader = inflater.inflate(R.layout.item_contacts_search_header,
				null);
		searchHeader.setOnClickListener(this);

		bodyFlo = (WgFlo) findViewById(R.id.personal_block_flo_body);
		bodyFlo.setCorner(0);

		tabs = (WgTabs) findViewById(R.id.personal_block_tabs);

		// Runs only after actionBar and bodyFlo are found, because loadColorScheme sets
		// backgrounds on both of them.
		loadColorScheme();
		initExtra();

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// The fade-out hides the container only when the animation ends, so the ads stay visible
		// while they fade; the fade-in in initTabs sets VISIBLE at once instead.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				adsContainer.setVisibility(View.GONE);
			}
		});

		// initPages must run before initTabs, because initTabs builds one tab item per entry in
		// pages.
		initPages();
		initTabs();
	}

	private void initPages() {
		PagePbRent page;
		page = new PagePbRent(this);
		page.setTheme(themeRes);
		page.setBlockId(15001);
		page.setPageType(5);// 首次加载与布局完成后的加载取同一列表
		pages.add(page);

		// With the one page added above, this branch is the one taken: the ad bar and search
		// header scroll as a list header, and the separate container starts hidden.
		if (pages.size() == 1) {
			// 将ad放在列表首行，通常用于首个栏目
			LinearLayout testLayout = new LinearLayout(this);
			testLayout.setOrientation(LinearLayout.VERTICAL);
			testLayout.addView(adsBar);
			testLayout.addView(searchHeader);
			page.listView.addHeaderView(testLayout);
			adsContainer.setVisibility(View.GONE);
		} else {
			// 将ad放在adsContainer，通常用于后面的栏目
			adsContainer.setVisibility(View.VISIBLE);
			adsContainer.removeAllViews();
			adsContainer.addView(adsBar);
		}

		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).bindAdapter();
		}
		// Page 0 receives the ad bar after every page has its adapter bound; the remaining steps
		// then reset the page position and load data.
		pages.get(0).setPb_post_ads_bar(adsBar);

		// 恢复页面位置
		pages.get(0).resetPageIndex();
		// 设置完主题颜色之后才加载数据
		pages.get(0).refreshList();
	}

	private void initTabs() {
		List<WgTabs.TabItem> items = new ArrayList<WgTabs.TabItem>();
		WgTabs.TabItem item;
		for (int i = 0; i < pages.size(); i++) {
			item = new WgTabs.TabItem();
			item.setPage(pages.get(i));// 设置页面到TabItem
			items.add(item);
		}
		// Tab 0 starts selected, which matches the hidden ad container set in initPages.
		tabs.setTabs(0, items, themeRes);
		tabs.setOnWgTabsListener(new WgTabs.OnWgTabsListener() {
			@Override
			public void onTabSelected(String tag, String title, int position) {
				// Checking the current visibility keeps a repeated selection of the same tab from
				// restarting a fade on a container already in the target state.
				if (position == 0) {
					if (adsContainer.getVisibility() == View.VISIBLE) {
						adsContainer.startAnimation(fadeOut);
					}
				} else {
					if (adsContainer.getVisibility() == View.GONE) {
						adsContainer.startAnimation(fadeIn);
						adsContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initExtra() {
	}

	// 实现OnActionBarListener的方法
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		// rightPopup is built in onLayoutReady, so this tap needs the layout-ready callback to
		// have already run.
		case R.id.action_bar_llo_right:
			// 显示右侧更多扩展菜单
			rightPopup.show();
			break;
		}
	}

	@Override
	public void onDataLoaded(String cmdCode) {
		super.onDataLoaded(cmdCode);
		// Each payload is read from app.sharedData under its own command code, and a null payload
		// changes nothing; an update is applied as a removal followed by an addition of the same
		// object.
		if (AppConstants.PB_RENT_ADD.equals(cmdCode)) {
			PbRentInfos pbInfos = (PbRentInfos) app.sharedData.get(cmdCode);
			if (pbInfos != null) {
				pages.get(0).addPbInfo(pbInfos);
			}
		} else if (AppConstants.PB_RENT_REMOVE.equals(cmdCode)) {
			PbRentInfos pbInfos = (PbRentInfos) app.sharedData.get(cmdCode);
			if (pbInfos != null) {
				pages.get(0).removePbInfo(pbInfos);
			}
		} else if (AppConstants.PB_RENT_UPDATE.equals(cmdCode)) {
			PbRentInfos pbInfos = (PbRentInfos) app.sharedData.get(cmdCode);
			if (pbInfos != null) {
				pages.get(0).removePbInfo(pbInfos);
				pages.get(0).addPbInfo(pbInfos);
			}
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Index 9 of the theme array colours the action bar and index 3 the body, the same indexes
		// the reply screens use.
		actionBar.setBackgroundResource(themeRes[9]);
		bodyFlo.setBgColor(themeRes[3]);
	}

	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();

		// 布局完成后加载第一个栏目
		pages.get(0).loadPage(5);

		// The popup is anchored to the action bar, with a width from a dimension resource and a
		// height that wraps its items.
		rightPopup = new ActionMorePopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightPopup.setItems(menuItems);
		rightPopup.setOnPopupItemClickListener(new ActionMorePopup.OnPopupItemClickListener() {
			@Override
			public void onPopupItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are indices into menuItems: 0 publish, 1 search, 2 my posts, 3 whole
				// city, 4 own school, 5 rentals only, 6 shared only, 7 favourites. Reordering
				// menuItems requires changing these numbers. Other positions are ignored here. Each
				// list starts again from its first page.
				if (position == 0) {
					openActivity(PbRentCreateActivity.class, AppConstants.INTENT_PB_RENT_MODIFY, new PbRentInfos());
				} else if (position == 1) {
					// 搜索
					openActivity(PbRentSearchActivity.class);
				} else if (position == 2) {
					// 我的信息
					pages.get(0).resetPageIndex();
					pages.get(0).loadPage(1);
				} else if (position == 3) {
					// 查看全城
					pages.get(0).setCommId("");
					// Changing the scope also clears the rental-type filter, so "whole city" and
					// "own school" show both kinds of listing.
					pages.get(0).rentType = null;
					pages.get(0).resetPageIndex();
					pages.get(0).loadPage(5);
				} else if (position == 4) {
					// 查看本校
					pages.get(0).setCommId(app.getCommId(userInfo));
					pages.get(0).rentType = null;
					pages.get(0).resetPageIndex();
					pages.get(0).loadPage(5);
				} else if (position == 5 || position == 6) {
					// 只看出租（0）、只看合租（1），在当前范围内
					pages.get(0).rentType = position == 5 ? "0" : "1";
					pages.get(0).resetPageIndex();
					pages.get(0).loadPage(5);
				} else if (position == 7) {
					// 我的收藏
					pages.get(0).setCommId("");
					pages.get(0).resetPageIndex();
					pages.get(0).loadPage(6);
				}
			}
		});
		rightPopup.setThemeRes(themeRes);
	}

	@Override
	public void onClick(View v) {
		// The search header is the only view that registers this activity as its click listener.
		if (v == searchHeader) {
			openActivity(PbRentSearchActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance never runs initViews, so the view fields stay null; the null checks
		// in onDestroy cover that path.
		if (savedInstanceState != null) {
			// 通常是应用被回收后的恢复
			restartApp();
		} else {
			pageName = "PbRentListActivity";
			// 设置布局文件
			setContentView(R.layout.activity_pb_list);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both checks guard against the restart path, where bodyFlo and adsBar were never created.
		if (bodyFlo != null) {
			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).clearItems();
			}
		}
		if (adsBar != null) {
			adsBar.release();
			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).clearItems();
			}
		}
	}
}
