/*
 * Search page for notice-board items. It reads a category index from dataMap, shows the matching
 * title from searchTypeNames, and hosts one PageNBList whose type and keyword drive the requests.
 * Changing the category through onPageSelected and submitting a keyword both make PageNBList
 * reload from page 1.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;

import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.page.bbs.PageOrgBbsList;
import com.weltalor.view.widget.WgActionBar;

/**
 * @ClassName: NbSearchActivity
 * @Description:信息搜索页面
 */
public class NbSearchActivity extends ActivitySearch implements PageOrgBbsList.OnPageSelectedListener, WgActionBar.OnActionBarListener {

    // 页面子对象
    private PageNBList nbList;

    /**
     * Positions 0 to 7 are the category indexes that PageNBList.loadData turns into request types.
     */
    private String[] searchTypeNames = {"搜索全部", "搜索热门", "搜索讲座", "搜索文娱", "搜索体育", "搜索公益", "搜索社会", "搜索其他"};
    private int searchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {// 从堆栈中恢复
            closePage();
        } else {
            // 配置页面所需要的数据
            pageName = "NbSearchActivity";
            // The stored value must be an Integer; it becomes the starting category.
            searchType = (Integer) appGlobal.dataMap.get(this.dataKey);
        }
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // An index outside the array falls back to title 0, so a value of 9 shows the first entry,
        // though the raw value still goes to setSearchType.
        actionBar.setTvTitle(searchTypeNames[searchType >= 0 && searchType < searchTypeNames.length ? searchType : 0]);
        setSearchType(searchType);
        setPopupItems(searchTypeNames);
    }

    @Override
    public void initContent() {
        super.initContent();
        nbList = new PageNBList(this);
        nbList.bindAdapter();
        contentLayout.addView(nbList);
    }

    @Override
    public void onCategoryChanged() {
    }

    @Override
    public void onSearch(String keyword) {
        super.onSearch(keyword);
        searchByKey(keyword);
    }

    /**
     * nbList must already exist, so initContent has to have run before this; setPageType reloads
     * the list at once.
     */
    private void setSearchType(int searchType) {
        this.searchType = searchType;
        nbList.setPageType(this.searchType);
    }

    private void searchByKey(String key) {
        if (searchType != -1) {// 如果选择了查询栏目，则搜索关键字。否则，不搜索。
            nbList.setKey(key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list's adapter when the page is torn down.
        if (nbList != null) {
            nbList.clearList();
        }
    }

    @Override
    public void onPageSelected(int curPage, int fatherId) {
        super.onPageSelected(curPage, fatherId);
        this.searchType = fatherId;// 设置搜索分类
        setSearchType(searchType);
        actionBar.setTvTitle(searchTypeNames[fatherId]);
    }

    @Override
    public void onEventAction(String eventName) {
        super.onEventAction(eventName);
        if (AppConstants.EVENT_BBS_INFO.equals(eventName)) {
            BbsInfos bbsInfo = (BbsInfos) appGlobal.dataMap.get(eventName);
            if (bbsInfo != null) {
                bbsInfo.getBbsType();
            }
        }
    }

}
