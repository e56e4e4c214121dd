/*
 * Shows a scrollable list of department discussion groups, held in PageDepartmentBbsList, under a
 * header that stacks an ads banner above a tappable search prompt. onCreate calls initViews to
 * build the action bar, the header and the page. initHomeWatcher then loads the page data and
 * builds the "more" popup menu, so the menu exists only after that call. Broadcast messages read
 * their payload from appContext.extras and update or remove items in the page. Tapping the search
 * prompt opens DepartmentBbsSearchActivity. An instance restored from saved state finishes at once
 * instead of rebuilding its views.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

public class DepartmentBbsListActivity extends ActivityBase implements WgActionBar.ActionBarListener,  WgTabs.OnTabListener {
    private WgActionBar			actionBar ;
    private WgLlo body;    //主界面body

    /**
     * Popup entries, set on actionMenu in initHomeWatcher; the last entry is the shared cancel
     * label.
     */
    private String[] menuItems;

    private WgADsBar adsBar;//广告栏
    PageDepartmentBbsList page;
    private ActionMenuPopup		actionMenu;//右上角的更多菜单
    /**
     * One empty-string entry, passed to the ads bar as its list of ad URLs.
     */
    private String[] adsUrls = {""};
    /**
     * The inflated search prompt row; onClick matches it by identity, not by view id.
     */
    private View headerView;

    public DepartmentBbsListActivity() {
        menuItems = new String[]{"申请开通", "搜索圈子", "我的关注",AppConstants.MENU_CANCEL};
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left://退出本activity
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // actionMenu is assigned in initHomeWatcher, so this click depends on that call
                // having run.
                actionMenu.show();
                break;
        }
    }
    /**
     * The tab callbacks are empty; they exist only to satisfy WgTabs.OnTabListener.
     */
    @Override
    public void onTabSelected(int id, int position) {}

    @Override
    public void onTabReselected(int id, int position, boolean forced) {}

    @Override
    public void onTabLongPressed(int position) {}

    @Override
    public void showMessageDelayed(String msgId) {
        super.showMessageDelayed(msgId);
        // Each payload is stored in appContext.extras under the same key as the message id, so the
        // message id doubles as the lookup key.
        if(AppConstants.MSG_BBS_UPDATED.equals(msgId)) {//贴吧更新
            BbsInfos info = (BbsInfos) appContext.extras.get(msgId);
            page.updateBbs(info);
        }else if(AppConstants.MSG_BBS_REMOVED.equals(msgId)) {//移出贴吧
            BbsInfos info = (BbsInfos) appContext.extras.get(msgId);
            page.removeBbs(info);

        }
    }
    @Override
    public void onResult(String tag, int resultCode, Object result) {
        super.onResult(tag, resultCode, result);
        // parseResult looks the reply up by tag. A null result shows the network-failure toast,
        // and a code other than the success string shows the server's own message.
        ResultBaseNew rInfos = serverApi.parseResult(tag);
        if(rInfos == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        }else if(!rInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, rInfos.getMsg());
        }else if(rInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Uses colorScheme indices 9 and 3, the same ones FriendsCircleActivity uses for its
        // action bar and body.
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // The data load waits until the home watcher is set up, after the views were built in
        // onCreate.
        page.loadData();
        // The popup is anchored to adsBar, so adsBar must already exist from initViews. Its width
        // comes from the right_box_width dimension and its height wraps its content.
        actionMenu = new ActionMenuPopup(this,adsBar, resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
        actionMenu.setItems(menuItems);
        actionMenu.setColorScheme(colorScheme);
        actionMenu.setOnItemClickListener(new BbsListMenuListener(this));
    }
    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == headerView){
            // Hands the already loaded page.bbsList to the search screen under AppConstants.EXTRA_DEPARTMENT_BBS_LIST.
            openPageWithExtra(DepartmentBbsSearchActivity.class, AppConstants.EXTRA_DEPARTMENT_BBS_LIST, page.bbsList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag="DepartmentBbsListActivity";
        // A restored instance is finished instead of re-inflated, so initViews never runs and
        // page, body and adsBar stay null.
        if(savedInstanceState != null) {
            finishSafely();
        }else {//初始化界面
            setContentView(R.layout.activity_org_tb_list);
            initViews();
        }
    }

    private void initViews() {

        actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
        actionBar.setTvTitle("学院圈列表");
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);

        body = (WgLlo) findViewById(R.id.org_tb_list_body);
        body.setCorner(0);

        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        adsBar = new WgADsBar(this);
        // Height is two fifths of the screen width in integer math, e.g. a width of 1080 gives
        // 1080 * 2 / 5 = 432.
        adsBar.setSize(appContext.getBaseInfos().scrW, appContext.getBaseInfos().scrW * 2/5);
        adsBar.setAdsInfosList(adsUrls);
        headerLayout.addView(adsBar);

        /*搜索提示框*/
        headerView = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
        headerView.setOnClickListener(this);
        headerLayout.addView(headerView);

        page = new PageDepartmentBbsList(this);
        page.setOrgTbListAdsBar(adsBar);
        page.setmProgressView(progressView);
        // The header layout, with the ads bar above the search prompt, becomes a list header, so
        // both scroll with the list rows.
        page.listView.addHeaderView(headerLayout);
        page.init();
        page.setPageType(40000);
        body.addView(page);
        // Runs last, because it needs actionBar and body, which are only assigned earlier in this
        // method.
        loadColorScheme();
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
        // The null check covers the restored-state path, where initViews never created the ads
        // bar.
        if(adsBar != null)adsBar.release();
    }
}
