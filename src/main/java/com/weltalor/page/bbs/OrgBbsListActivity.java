/*
 * Shows the club circle: PageOrgBbsList fills the body and gets a list header made of an ads bar
 * and a search row. The header "More" button opens an ActionMenuPopup built in initHomeWatcher,
 * whose item clicks go to BbsListMenuListener, so the menu only works once that method has run.
 * Club edit and removal messages arrive through showMessageDelayed, which reads the affected
 * BbsInfos from transferMap under the action string and updates or removes that entry in the list.
 * Network results here only produce error toasts.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.Constants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

/**
 * 社团圈
 */
public class OrgBbsListActivity extends ActivityBase implements WgActionBar.ActionBarListener, WgTabs.OnTabListener {
    private String[] adsInfosList = {""};
    WgActionBar actionBar;
    private WgLlo body;
    private WgADsBar adsBar;
    PageOrgBbsList pageList;
    /**
     * Items shown in the "More" popup, in display order; the clicks are handled by
     * BbsListMenuListener.
     */
    String[] menuItems = {"申请开通", "搜索社团", "学术社团", "实践社团", "文娱社团", "体育社团", "校方组织", "我的关注", Constants.MENU_ITEM_EXTRA};
    private ActionMenuPopup menuPopup;
    //用于点击直接进入模糊查询page
    private View headerView;

    /* 初始化组件 */
    private void initViews() {

        actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
        actionBar.setTvTitle("社团圈");
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);
        body = (WgLlo) findViewById(R.id.org_tb_list_body);
        body.setCorner(0);
        body.setCornerSide(2);
        // The ads bar and the search row are stacked in one vertical layout, which is added to the
        // list as a single header.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 活动广告栏
        adsBar = new WgADsBar(this);
        // The banner height is two fifths of the screen width; for example, a width of 1080 gives
        // a height of 432.
        adsBar.setBarSize(appContext.getDisplayInfo().scrW, appContext.getDisplayInfo().scrW * 2 / 5);
        adsBar.setAdsInfosList(adsInfosList);
        layout.addView(adsBar);
        headerView = LayoutInflater.from(OrgBbsListActivity.this).inflate(R.layout.item_contacts_search_header, null);
        headerView.setOnClickListener(OrgBbsListActivity.this);
        layout.addView(headerView);

        pageList = new PageOrgBbsList(this);
        pageList.setmProgressView(progressView);
        pageList.setOrgTbListAdsBar(adsBar);
        // The header is attached before init is called on the list page.
        pageList.listView.addHeaderView(layout);
        pageList.init();
        pageList.setPageType(1000);
        body.addView(pageList);
        ViewGroup.LayoutParams bodyPara1 = pageList.getLayoutParams();
        bodyPara1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bodyPara1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pageList.setLayoutParams(bodyPara1);
        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                // 返回
                this.onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // 更多
                menuPopup.show();
                break;
        }
    }

    @Override
    public void onTabSelected(int s, int actionType) {
        // 选项卡不使用点击事件

    }

    @Override
    public void onTabReselected(int s, int actionType, boolean needReload) {
        // 选项卡不使用重复点击事件

    }

    @Override
    public void onTabLongPressed(int s) {

    }

    @Override
    /* 接收社团修改等广播 */
    public void showMessageDelayed(String msg) {
        super.showMessageDelayed(msg);
        // Both cases read the club from transferMap using the message string as the key.
        if (Constants.ACTION_BBS_MODIFIED.equals(msg)) {// 修改社团
            BbsInfos bbs = (BbsInfos) appContext.transferMap.get(msg);
            pageList.updateBbsInfo(bbs);
        } else if (Constants.ACTION_BBS_REMOVED.equals(msg)) {
            BbsInfos bbs = (BbsInfos) appContext.transferMap.get(msg);
            pageList.removeBbsInfo(bbs);
        }
    }

    @Override
    public void onResult(String data, int requestCode, Object extraData) {
        super.onResult(data, requestCode, extraData);
        final ResultBaseNew result = dataCache.parseResult(data);
        if (result == null) {
            ToastUtil.show(OrgBbsListActivity.this, appContext.getString(R.string.network_request_fail));
        } else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(OrgBbsListActivity.this, result.getMsg());
        } else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    @Override
    /* 初始化控件显示数据 */
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // Loads the list data and builds the "More" popup, anchored to the ads bar; menuPopup is
        // null until this runs.
        pageList.refreshData();
        // 更多菜单
        menuPopup = new ActionMenuPopup(this, adsBar, resources.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setItems(menuItems);
        menuPopup.setColorScheme(colorScheme);
        menuPopup.setOnItemClickListener(new BbsListMenuListener(this));

    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == headerView) {
            openPageWithExtra(OrgBbsSearchActivity.class, Constants.KEY_BBS_SEARCH, pageList.bbsInfosList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "OrgBbsListActivity";
        // A recreated instance is closed instead of rebuilt from saved state.
        if (savedInstanceState != null) {
            finishSafely();
            return;
        }
        setContentView(R.layout.activity_org_tb_list);
        initViews();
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
    protected void onStop() {

        super.onStop();

    }

}
