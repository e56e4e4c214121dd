/*
 * Shows second-hand posts as a single tab, with a search header that opens the search screen and
 * an action-bar menu. onCreate sets the block title, then initViews looks up the widgets and
 * builds one PagePbSecondHand, whose list header holds the hidden ads bar and the search header,
 * and hands that page to the tabs. pageList is the shared state: delayed messages about added,
 * removed or updated posts are applied to every page in it, and onDestroy clears each page. The
 * popup menu is only built in initHomeWatcher, so the right action-bar button does nothing before
 * that runs.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BlockInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

public class PbSecondHandPostListActivity extends ActivityBase implements View.OnClickListener, WgActionBar.ActionBarListener {

	private List<PhotoInfos> photoInfos = new ArrayList<PhotoInfos>();
	private WgADsBar adsBar;
	private String adsInfos[] = new String[] { "" };
	FrameLayout adsBarContainer;
	WgActionBar actionBar;
	private WgFlo flo;
	private WgTabs tabs;
	BlockInfos blockInfos;
	/**
	 * Pages shown as tabs. initPage adds exactly one, but message handling, cleanup and the search
	 * screen all work on the whole list.
	 */
	List<PagePbSecondHand> pageList = new ArrayList<PagePbSecondHand>();
	
	private ActionMenuPopup popupMenu; //弹出菜单
	String[] menuItems = new String[]{"发布信息", "我的信息", "搜索信息", "查看全城", "查看本校", "我的收藏", AppConstants.MENU_EXTRA_ITEM};

	private Animation fadeInAnimation;

	private Animation fadeOutAnimation;

	private View headerView;

	@Override
	public void OnActionBarClick(View scrId) {
		// The left button goes back and the right button opens the popup menu. Any other view is
		// ignored.
		switch (scrId.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// popupMenu is created in initHomeWatcher, and this check covers a click that arrives
			// before then.
			if(popupMenu != null){
				popupMenu.show();
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void showMessageDelayed(String msgId) {
		super.showMessageDelayed(msgId);
		PbSecondHandInfos secondInfos; 
		if(AppConstants.MSG_SECOND_HAND_ADDED.equals(msgId)){
			secondInfos = (PbSecondHandInfos) appContext.extras.get(msgId);

			for (int i = 0; i < pageList.size(); i++) {
				pageList.get(i).addPbInfo(secondInfos);
			}
		}else if(AppConstants.MSG_SECOND_HAND_REMOVED.equals(msgId)){
			secondInfos = (PbSecondHandInfos) appContext.extras.get(msgId);
			for(int i = 0 ; i < pageList.size(); i++ ){
				pageList.get(i).removePbInfo(secondInfos);
			}
		}else if(AppConstants.MSG_SECOND_HAND_UPDATED.equals(msgId)){
			secondInfos = (PbSecondHandInfos) appContext.extras.get(msgId);
			//先移除
			for(int i = 0 ; i < pageList.size(); i++ ){
				pageList.get(i).removePbInfo(secondInfos);
			}
			//再添加
			for(int i = 0 ; i < pageList.size(); i++ ){
				pageList.get(i).addPbInfo(secondInfos);
			}
		}
	}

	@Override
	public void onResult(String url, int id, Object desc) {
		super.onResult(url, id, desc);
		ResultBaseNew result = dataCache.parseResult(url);
		if (result == null) {
			ToastUtil.show(this, "网络访问失败，请重试。");
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());

		} else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

		}
	}

	/**
	 * Styles actionBar and flo, so this may only run after initViews has looked both up, which is
	 * why initViews calls it right after those lookups.
	 */
	@Override
	protected void loadDefaultColorScheme() {
		super.loadDefaultColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		flo.setBgColor(colorScheme[3]);
	}

	// 创建弹出菜单
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The popup is anchored to the action bar, with the width of the right_box_width dimension
		// and a height that wraps its content.
		popupMenu = new ActionMenuPopup(this, actionBar,resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		popupMenu.setItems(menuItems);
		popupMenu.setOnItemSelectedListener(new PostListMenuListener(this));
		popupMenu.setColorScheme(colorScheme);
	}
	
	@Override
	public void onClick(View v) {
		// Only the search header opens the search screen, and it passes the whole pageList as the
		// page extra.
		if (v == headerView) {
		// 去查找（搜索栏）
			openPageWithExtra(PbSecondHandSearchActivity.class, AppConstants.KEY_PAGE_EXTRA, pageList);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of rebuilt, so the screen only runs from a fresh
		// launch.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			// Uses the block entry keyed 15000 from the app-wide map. Its name depends on whether
			// the community id string equals "2".
			blockInfos = appContext.blockInfosMap.get(15000);
			if (appContext.getCommunityIds().equals("2")) {
				blockInfos.setBlockName("物物传情");
			} else {
				blockInfos.setBlockName("跳蚤市场");
			}
			logTag = "PbSecondHandPostListActivity";
			setContentView(R.layout.activity_pb_list);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_block);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle(blockInfos.getBlockName());
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);
		adsBarContainer = (FrameLayout) findViewById(R.id.pb_post_ads_bar_container);
		// The ads container is hidden, but adsBar is still built because initPage puts it in the
		// list header and hands it to the page.
		adsBarContainer.setVisibility(View.GONE);// 屏蔽广告
		adsBar = new WgADsBar(this);
		// The ads bar height is two fifths of the screen width, so a 1080 px wide screen gives 432
		// px.
		adsBar.setSize(appContext.getBaseInfos().scrW, appContext.getBaseInfos().scrW * 2 / 5);
		adsBar.setAdsInfosList(adsInfos);
		flo = (WgFlo) findViewById(R.id.personal_block_flo_body);
		tabs = (WgTabs) findViewById(R.id.personal_block_tabs);
		headerView = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
		headerView.setOnClickListener(this);
		// Runs after actionBar and flo are found, because the override styles them. It also runs
		// before the page and tabs are built with colorScheme.
		loadDefaultColorScheme();
		initPage();
		initTabs();
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOutAnimation.setAnimationListener(new PostListFadeOutListener(this));
	}

	private void initPage() {
		PagePbSecondHand page = new PagePbSecondHand(this);
		page.setTheme(colorScheme);
		page.setPageType(2);
		LinearLayout llo = new LinearLayout(this);
		llo.setOrientation(LinearLayout.VERTICAL);
		llo.addView(adsBar);
		llo.addView(headerView);
		page.setmADsBar2(adsBar);
		// The ads bar and search header are wrapped in one vertical layout, so they scroll with
		// the list as a single header. This header is added before bindAdapter.
		page.listView.addHeaderView(llo);
		page.bindAdapter();
		pageList.add(page);
		// The only page loads its data at once and is marked as not editable.
		pageList.get(0).refreshData();
		pageList.get(0).setCanBeEdited(false);
	}

	private void initTabs() {
		// One tab whose content is the page, set up with index 0.
		List<WgTabs.TabItem> tabItemList = new ArrayList<WgTabs.TabItem>();
		WgTabs.TabItem item = new WgTabs.TabItem();
		item.setView(pageList.get(0));
		tabItemList.add(item);
		tabs.setTabs(0, tabItemList, colorScheme);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// flo is set only when initViews ran, so a finished restored instance skips clearing the
		// pages.
		if (flo != null) {
			for (int i = 0 ; i < pageList.size(); i++) {
				pageList.get(i).clearPbInfos();
			}
		}
	}

}
