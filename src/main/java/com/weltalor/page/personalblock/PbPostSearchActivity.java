/*
 * Searches posts in a single PagePbPost placed in searchBody. The search scope, kept in
 * searchScope and passed to loadPage as a page type, starts from the block id. It is then changed
 * by the popup or by the area picker's result, and each change reloads the page from its first
 * page. Each submitted key is stored on the page and reloaded with whatever scope was last set.
 * Removed and updated posts announced through showMessageDelayed are applied to the same page.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltalor.bean.PbInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

/**
 * Description 帖子搜索页
 */
public class PbPostSearchActivity extends ActivitySearch implements
        View.OnClickListener, WgActionBar.OnActionBarListener {

    /* ======================
     * 基础数据
     * ==========================
     */
    /**
     * pbPostPage的pageType
     */
    private int searchScope = 4; // 默认 4 表示搜索全部
    /**
     * Read from the same extra that PbPostListActivity sends as an Integer.
     */
    private int blockId;

    /* ====================
     * UI
     * =============================
     */
    /**
     * 当前显示的页面
     */
    private PagePbPost currentPage;

    /**
     * Popup positions map to scopes: 0 to 4 (all), 1 to 5 (own school), 2 opens the area picker,
     * and 3 to 8 (favourites).
     */
    private String[] searchTypeNames = {"搜索全部", "搜索本校", "搜索其它学校", "搜索我的收藏"};

    /* =======================
     * 框架代码
     * ==============================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is finished instead of restored.
        if (savedInstanceState != null) {
            this.finishSafely();
        } else {

            this.logTag = "PbPostSearchActivity";

            // 初始化基础值
            this.blockId = (Integer) appContext.extras.get(extraKey);

            this.initViews();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void initViews() {
        // actionBar, searchPopup and searchBody are used below but are not assigned in this class.
        super.initViews();

        // 创建相关tab页面并初始化
        currentPage = new PagePbPost(this);
        currentPage.setBlockId(this.blockId);
        currentPage.init();

        currentPage.setTheme(colorScheme);

        setPopupItems(searchTypeNames);

        //设置抬头及默认搜索方式
        if (this.blockId == 15010) {
            actionBar.setTvTitle("搜索本校");
            this.currentPage.setPageType(5); // 本校
            this.searchScope = 5;
            this.currentPage.setCommId(appContext.getCommunityIdsOf(user));
            searchPopup.menuView.adapter.setSelectedPosition(1);
        } else {
            actionBar.setTvTitle("搜索全部");
            this.currentPage.setPageType(4); // 全部
        }
        searchBody.addView(currentPage);
    }

    @Override
    public void onSearchSubmit(String key) {
        // Loads with searchScope as last set by initViews, the popup or the area picker.
        super.onSearchSubmit(key);

        // Resetting the page number makes a new key start from the first page.
        currentPage.setKey(key);
        currentPage.resetPageNum();
        currentPage.loadPage(this.searchScope);
        HideKeyboard(actionBar.searchEditText);
    }

    @Override
    public void showMessageDelayed(String key) {
        super.showMessageDelayed(key);
        // Only removals and updates are handled here; new posts are not added to search results.
        if (AppConstants.MSG_PB_POST_REMOVED.equals(key)) {
            //删除帖子
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            if (pbInfos != null) {
                currentPage.removePbInfo(pbInfos);
            }
        } else if (AppConstants.MSG_PB_POST_UPDATED.equals(key)) {
            //刷新帖子
            PbInfos pbInfos = (PbInfos) appContext.extras.get(key);
            if (pbInfos != null) {
                currentPage.removePbInfo(pbInfos);
                currentPage.addPbInfo(pbInfos);
            }
        }
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
    }

    @Override
    public void onPopupItemClick(int menuIndex, int position) {
        // Every scope branch sets the title and scope, resets paging and reloads right away with
        // the page's current key.
        if (position == 0) {
        	/*搜索全部*/
            actionBar.setTvTitle("搜索全部");
            this.searchScope = 4;
            this.currentPage.resetPageNum();
            this.currentPage.loadPage(this.searchScope);

        } else if (position == 1) {
        	/*搜索本校*/
            actionBar.setTvTitle("搜索本校");
            this.searchScope = 5;// pageType == 5
            // Own-school scope filters by the current user's community ids; favourites (position
            // 3) sets them too.
            this.currentPage.setCommId(appContext.getCommunityIdsOf(user));
            this.currentPage.resetPageNum();
            this.currentPage.loadPage(this.searchScope);

        } else if (position == 2) {
            Intent intent = new Intent();
            intent.setClass(this, PbSelectSearchAreaActivity.class);
            // The picked area comes back in onActivityResult.
            this.startActivityForResult(intent, 123);
        } else if (position == 3) {
            actionBar.setTvTitle("搜索我的收藏");
            this.searchScope = 8;
            this.currentPage.setCommId(appContext.getCommunityIdsOf(user));
            this.currentPage.resetPageNum();
            this.currentPage.loadPage(this.searchScope);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked: a picked school is taken as the area choice. A
        // cancelled picker changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            // The picked school's name becomes the title, and its community and city ids both go
            // to the page before it loads with scope 5.
            actionBar.setTvTitle(data.getStringExtra("commName"));
            this.searchScope = 5;// pageType == 5
            this.currentPage.setCommId(data.getStringExtra("commId"));
            this.currentPage.setCityId(data.getStringExtra("cityId"));
            this.currentPage.resetPageNum();
            this.currentPage.loadPage(this.searchScope);
        }
    }

}
