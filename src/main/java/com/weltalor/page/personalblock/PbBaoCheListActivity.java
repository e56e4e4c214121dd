/*
 * Lists charter-car posts on one PagePbBaoChe page placed in WgTabs. The ads bar and a search
 * header are added as the list's header. onLayoutReady sets the page type, starts the first
 * refresh and builds the more-menu. Add, remove and update broadcasts under the BAOCHE_* keys are
 * applied to that first page through onDataLoaded.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

public class PbBaoCheListActivity extends ActivityBase implements View.OnClickListener, WgActionBar.OnActionBarListener {
    WgActionBar actionBar;
    private FrameLayout adsContainer;
    private WgADsBar adsBar;
    private View searchHeader;
    private WgFlo bodyFlo;
    private WgTabs tabs;
    private ActionMorePopup morePopup;
    List<PagePbBaoChe> pages = new ArrayList<PagePbBaoChe>();
    /**
     * The items shown in the more-popup created in onLayoutReady.
     */
    String[] menuItems = {"发布信息", "搜索信息", "我的信息", "查看全城", "查看本校", "我的收藏", AppConstants.MENU_ITEM_MORE};
    private String[] adsUrls = {""};

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_block);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setTvTitle("包车信息");
        actionBar.setOnActionBarListener(this);

        adsContainer = (FrameLayout) findViewById(R.id.pb_post_ads_bar_container);
        adsBar = new WgADsBar(this);
        // The ads bar is full screen width with a height of two fifths of it; for example, a width
        // of 1080 gives a height of 432.
        adsBar.setSize(app.getUiConfig().scrW, app.getUiConfig().scrW * 2 / 5);
        adsBar.setAdsInfosList(adsUrls);

        // Inflated without a parent so it can be placed inside the list header built in addPages.
        searchHeader = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
        searchHeader.setOnClickListener(this);

        bodyFlo = (WgFlo) findViewById(R.id.personal_block_flo_body);
        bodyFlo.setCorner(0);
        tabs = (WgTabs) findViewById(R.id.personal_block_tabs);

        loadColorScheme();
        initListeners();

        addPages();
        setupTabs();
    }

    /**
     * Adds one page. With exactly one page, the ads bar and search header go into the list header
     * and the separate ads container is hidden. Otherwise the ads bar is moved into the container.
     */
    private void addPages() {
        PagePbBaoChe page;
        page = new PagePbBaoChe(this);
        pages.add(page);

        if (pages.size() == 1) {
            LinearLayout llHeader = new LinearLayout(this);
            llHeader.setOrientation(LinearLayout.VERTICAL);
            llHeader.addView(adsBar);
            llHeader.addView(searchHeader);
            page.listView.addHeaderView(llHeader);
            adsContainer.setVisibility(View.GONE);
        } else {
            adsContainer.setVisibility(View.VISIBLE);
            adsContainer.removeAllViews();
            adsContainer.addView(adsBar);
        }

        // Every page binds its adapter after the header is attached; only the first page gets the
        // ads bar and a reset.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).bindAdapter();
        }

        pages.get(0).setPb_post_ads_bar(adsBar);
        pages.get(0).resetPage();
    }

    private void setupTabs() {
        List<WgTabs.TabItem> tabList = new ArrayList<WgTabs.TabItem>();
        for (int i = 0; i < pages.size(); i++) {
            WgTabs.TabItem tab = new WgTabs.TabItem();
            tab.setPage(pages.get(i));
            tabList.add(tab);
        }
        // Creates one tab per page and starts on the first page, themed with themeRes.
        tabs.setTabs(0, tabList, themeRes);
    }


    private void initListeners() {
    }

    //点击标题栏事件
    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                this.onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // morePopup is created in onLayoutReady, so this click depends on layout having
                // completed.
                morePopup.show();
                break;
        }
    }

    @Override
    public void onDataLoaded(String key) {
        super.onDataLoaded(key);
        // Each key reads its post from app.dataMap and skips null. An update is applied by
        // removing the old entry and adding the new one on the first page.
        if (AppConstants.BAOCHE_ADDED.equals(key)) {
            PbBaoCheInfos infos = (PbBaoCheInfos) app.dataMap.get(key);
            if (infos != null) {
                pages.get(0).addInfo(infos);
            }
        } else if (AppConstants.BAOCHE_REMOVED.equals(key)) {
            PbBaoCheInfos infos = (PbBaoCheInfos) app.dataMap.get(key);
            if (infos != null) {
                pages.get(0).removeInfo(infos);
            }
        } else if (AppConstants.BAOCHE_UPDATED.equals(key)) {
            PbBaoCheInfos infos = (PbBaoCheInfos) app.dataMap.get(key);
            if (infos != null) {
                pages.get(0).removeInfo(infos);
                pages.get(0).addInfo(infos);
            }
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(themeRes[9]);
        bodyFlo.setBgColor(themeRes[3]);
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // The page type is set before the first refresh so that the request uses it.
        pages.get(0).setPageType(6);
        pages.get(0).refresh();

        morePopup = new ActionMorePopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width), -2);
        morePopup.setItems(menuItems);
        morePopup.setOnItemClickListener(new ListMorePopupListener(this));
        morePopup.applyTheme(themeRes);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Only the search header is handled here; it opens the search screen.
        if (view == searchHeader) {
            openActivity(PbBaoCheSearchActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored activity only calls handleRestoredState; no layout, views or pages are built.
        if (bundle != null) {
            this.handleRestoredState();
        } else {
            pageTag = "PbBaoCheListActivity";
            setContentView(R.layout.activity_pb_list);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bodyFlo is null only when initViews did not run, so page data is cleared only when the
        // page was built. The ads bar is released when it exists.
        if (bodyFlo != null) {
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).clearInfos();
            }
        }
        if (adsBar != null) {
            adsBar.release();
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).clearInfos();
            }
        }
    }
}
