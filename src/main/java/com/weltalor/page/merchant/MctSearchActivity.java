/*
 * Search screen with two tabs, merchants (tab 0) and goods (tab 1), under a scope menu that picks
 * 搜本校 or 搜全城. initSearchViews creates the tabs. initHomeWatcher fills them with PageSearchMctList
 * and PageSearchGoodsList pages. doSearch sends a keyword only to the page on the visible tab.
 * Changing the scope retitles the bar and passes the scope index to both pages.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;

import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar.OnActionBarListener;
import com.weltalor.view.widget.WgTabs;
import com.weltalor.view.widget.WgTabs.TabItem;

import java.util.ArrayList;
import java.util.List;

/***
 * 搜索
 * 
 */
public class MctSearchActivity extends ActivitySearch implements OnActionBarListener {
	private WgTabs tabs;
	private PageSearchMctList merchantPage;
    private PageSearchGoodsList goodsPage;
	/**
	 * The position in this array is the scope index. 0 is 搜本校 and 1 is 搜全城, matching searchScope's
	 * default of 0.
	 */
	private String[] scopeNames = new String[] { "搜本校", "搜全城" };
	private List<TabItem> tabItems = new ArrayList<TabItem>(); 
	private int searchScope = 0;
	
	/***
	 * 更改关键词搜索的范围
	 */
	@Override
	public void onMenuSelected(int menuCode, int scopeIndex) {
		super.onMenuSelected(menuCode, scopeIndex);
		// scopeIndex indexes scopeNames, so only 0 and 1 are valid. Both pages get the scope so
		// switching tabs keeps it.
		searchScope = scopeIndex;
		actionBar.setTvTitle(scopeNames[scopeIndex]);
		tabs.selectTab(0);
		merchantPage.setCurrentSelectType(searchScope);
        goodsPage.setCurrentSelectType(searchScope);
	}
	@Override
	public void initSearchViews(){
		super.initSearchViews();
		actionBar.setTvTitle(scopeNames[0]);
		// Tabs are created and attached here but only filled in initHomeWatcher, which relies on
		// this field being set.
		tabs = new WgTabs(this);
		contentLayout.addView(tabs);
		updateTheme();
		// Padding is removed so the tabs fill contentLayout edge to edge.
		contentLayout.setPadding(0, 0, 0, 0);
		scopeMenu.setItems(scopeNames);
	}
	
	
	/***
	 * 执行搜索
	 * 
	 * @param keyword
	 */ 
	@Override
	public void doSearch(String keyword) {
		super.doSearch(keyword);
		// Only the visible tab's page gets the keyword. The other page keeps its previous keyword
		// until it is searched from its own tab.
		if(tabs.getCurrentTabId() == 0){
			merchantPage.setKeyword(keyword);
		}else if(tabs.getCurrentTabId() == 1){
			goodsPage.setKeyword(keyword);
		}
	}
	
	
	@Override
	protected void updateTheme() { 
		super.updateTheme();
		if(themeChanged)
			tabs.setTheme(themeColors);
	}
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		merchantPage = new PageSearchMctList(this); 
		merchantPage.setTheme(themeColors);
		goodsPage = new PageSearchGoodsList(this);
		goodsPage.setTheme(themeColors);
		
		// Clearing first keeps a repeated call from adding the two tabs twice.
		tabItems.clear();
		TabItem tabItem = new TabItem();
        tabItem.setTitle("商  户");
        tabItem.setContent(merchantPage);
        tabItems.add(tabItem);
        
        TabItem tabItem2 = new TabItem();
        tabItem2.setTitle("商  品");
        tabItem2.setContent(goodsPage);
        tabItems.add(tabItem2);
        
        tabs.initTabs(0, tabItems, themeColors);
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// On recreation handleRecreate takes over and logTag is not set here.
		if(savedInstanceState != null){
			handleRecreate();
			return;
		}
		logTag = "MctSearchActivity";
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	
}
