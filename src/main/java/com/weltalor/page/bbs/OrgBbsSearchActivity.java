/*
 * Search screen for organisation circles: a tab menu picks one of four filters, and the typed
 * keyword goes to a PageOrgBbsList that sits inside the search body. onCreate copies a list handed
 * over through appContext.extras into bbsList. initViews builds the page list and attaches it.
 * initHomeWatcher gives that list its theme, filter type and data before the first reload, so
 * pageList must already exist by then. Each tab switch or submitted keyword reloads the same page
 * list.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团圈搜索
 */
public class OrgBbsSearchActivity extends ActivitySearch implements PageOrgBbsList.OnOrgBbsListListener, WgActionBar.ActionBarListener {
    /**
     * Indexes match tab positions, and onTabSelected maps index i to page type 1000 + i, so these
     * four names stand for types 1000 to 1003.
     */
    private String[] tabNames = {"搜索全部", "只搜索热门", "只搜索开放的", "只搜索封闭的"}; // tab栏名字
    private PageOrgBbsList pageList;
    private List<BbsInfos> bbsList = new ArrayList<BbsInfos>();
    /**
     * Starts at 1000, the type of the first tab, whose name initViews shows as the first title.
     */
    private int pageType = 1000;

    /**
     * 设置本页的请求类型并重新加载列表
     */
    private void applyPageType(int pageType) {
        this.pageType = pageType;
        pageList.setPageType(pageType);
        pageList.onReload();
    }

    @Override
    public void OnActionBarClick(View view) {
        //参数view为响应事件的控件对象
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_et:
                // Returns early so tapping the search field keeps the keyboard open; every other
                // branch falls through to hide it.
                ShowKeyboard(actionBar.etContent);
                return;

            case R.id.action_bar_llo_right:
                tabMenu.show();
                break;
            default:
                break;
        }// end switch
        HideKeyboard(actionBar.etContent);
    }

    /**
     * 顶部tab被点中的回调
     */
    @Override
    public void onTabSelected(int lastIndex, int currentIndex) {
        super.onTabSelected(lastIndex, currentIndex);
        actionBar.setTvTitle(tabNames[currentIndex]);
        // For example, choosing the third tab (index 2) gives page type 1002, which applyPageType
        // sends to the list before reloading.
        pageType = 1000 + currentIndex;
        applyPageType(pageType);
    }

    @Override
    public void showMessageDelayed(String event) {
        super.showMessageDelayed(event);
        if (AppConstants.EVENT_BBS_CHANGED.equals(event)) {
            // The changed circle is looked up in the shared extras under the event key itself; if
            // present, it is moved to the top of the visible list.
            BbsInfos bbs = (BbsInfos) appContext.extras.get(event);
            if (bbs != null) {
                bbs.getBbsType();
                pageList.moveBbsInfoToTop(bbs);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        actionBar.setTvTitle(tabNames[0]);

        pageList = new PageOrgBbsList(this);
        pageList.init();
        pageList.setOnPageOrgBbsListListener(this);
        // 添加分页列表
        searchBody.addView(pageList);

    }

    /**
     * 提交搜索关键词
     */
    @Override
    public void onSearchSubmit(String key) {
        super.onSearchSubmit(key);
        // Only the keyword changes; the list keeps its current filter type when it reloads.
        if (pageType != -1) {
            pageList.setKey(key);
            pageList.onReload();
        }
    }

    @Override
    public void onRequestSucceeded() {
        // 请求成功

    }

    @Override
    public void initHomeWatcher() {
        super.initHomeWatcher();

        pageList.setTheme(colorScheme);
        pageList.setPageType(pageType);
        // Hands the list filled in onCreate to the page list before the first reload.
        pageList.setmPbInfosList(bbsList);
        pageList.onReload();
        tabMenu.setItems(tabNames);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore the work is left to handleSavedState and the extras are not read, so bbsList
        // stays empty on this path.
        if (savedInstanceState != null) {
            handleSavedState();
            return;
        }
        logTag = "OrgBbsSearchActivity";
        @SuppressWarnings("unchecked")
        List<BbsInfos> list = (List<BbsInfos>) appContext.extras.get(extraKey);
        if (list != null) {
            bbsList.addAll(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageList != null) {
            pageList.clearBbsInfos();
        }
    }

}
