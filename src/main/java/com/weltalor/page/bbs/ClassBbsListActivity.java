/*
 * Shows the class circle list screen: an action bar, and a PageClassBbsList whose first list row
 * holds an ads bar and a search entry. onCreate inflates the layout and runs initViews, which
 * builds these views and applies the colour scheme. initHomeWatcher then refreshes the list and
 * builds the "more" popup menu, so it depends on classListPage and adsBar already existing.
 * Tapping the search row hands the current list to ClassBbsSearchActivity. Update and removal
 * events are applied to the list in showMessageDelayed, using the circle stored in
 * appContext.dataMap under the event key.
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
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTabs;

public class ClassBbsListActivity extends ActivityBase implements WgActionBar.ActionBarListener, WgTabs.OnTabListener
{
    private WgActionBar actionBar;
    private WgLlo body;
    PageClassBbsList classListPage;
    private WgADsBar adsBar;
    private ActionMenuPopup menuPopup;
    private View headerView;

    /**
     * Labels for the popup menu, in display order; they are handed to menuPopup in
     * initHomeWatcher, and the last label comes from AppConstants.
     */
    private String[] menuItems = {"申请开通", "搜索圈子", "我的关注", AppConstants.MENU_ITEM_LABEL};
    /**
     * The single entry handed to the ads bar in initViews.
     */
    private String[] adsInfos = {""};

    private void initViews() {

        actionBar = (WgActionBar) findViewById(R.id.action_bar_org_tb_list);
        actionBar.setTvTitle("班级圈列表");
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);

        body = (WgLlo) findViewById(R.id.org_tb_list_body);
        body.setCorner(0);

        // list header: ads bar followed by the search entry
        LinearLayout llo = new LinearLayout(this);
        llo.setOrientation(LinearLayout.VERTICAL);

        adsBar = new WgADsBar(this);
        // The ads bar is as wide as the screen and two fifths as tall, e.g. 1080 px wide gives
        // 1080 * 2 / 5 = 432 px high.
        adsBar.setSize(appContext.getScreenInfo().scrW, appContext.getScreenInfo().scrW * 2 / 5);
        adsBar.setAdsInfosList(adsInfos);

        llo.addView(adsBar);

        // Clicks on the search row go to this activity's onClick, which compares the view against
        // headerView.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_contacts_search_header, null);
        headerView.setOnClickListener(this);
        llo.addView(headerView);

        classListPage = new PageClassBbsList(this);
        classListPage.setOrgTbListAdsBar(adsBar);
        classListPage.setmProgressView(progressView);

        // The ads bar and search row are added together as one header, so they scroll with the
        // list rows.
        classListPage.listView.addHeaderView(llo);
        classListPage.init();
        classListPage.setPageType(20000);

        body.addView(classListPage);

        // Runs last because loadColorScheme styles actionBar and body, which must already be
        // assigned.
        loadColorScheme();
    }

    @Override
    public void onTabSelected(int tabId, int pageType) {
    }

    @Override
    public void onTabReselected(int tabId, int pageType, boolean onlyUpdateAds) {
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // menuPopup is only assigned in initHomeWatcher, so this branch relies on that
                // method having run.
                menuPopup.show();
                break;
        }
    }


    @Override
    public void onTabLongPressed(int tabId) {
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // Loads the list, then builds the menu popup anchored on the ads bar, with a width taken
        // from the right_box_width dimension and a wrap_content height.
        classListPage.refresh();
        menuPopup = new ActionMenuPopup(this, adsBar,
                resources.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setItems(menuItems);
        menuPopup.setTheme(colorScheme);
        menuPopup.setListener(new ClassBbsListMenuListener(this));
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ClassBbsSearchActivity reads this list back from appContext.dataMap under its extraKey
        // and copies it into its own result list.
        if (v == headerView) {
            openPageWithExtra(ClassBbsSearchActivity.class, AppConstants.KEY_BBS_LIST, classListPage.bbsList);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "ClassBbsListActivity";
        // A restored instance finishes at once instead of rebuilding, so initViews never runs from
        // saved state.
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
        // Null check, because onCreate can return before initViews creates the ads bar.
        if (adsBar != null) {
            adsBar.release();
        }
    }

    @Override
    public void showMessageDelayed(String key) {
        super.showMessageDelayed(key);
        // The circle is read from appContext.dataMap under the same key that names the event;
        // updates replace the entry in the list and removals drop it.
        if (AppConstants.KEY_BBS_UPDATED.equals(key)) {
            BbsInfos bbs = (BbsInfos) appContext.dataMap.get(key);
            classListPage.updateBbs(bbs);
        } else if (AppConstants.KEY_BBS_REMOVED.equals(key)) {
            BbsInfos bbs = (BbsInfos) appContext.dataMap.get(key);
            classListPage.removeBbs(bbs);
        }

    }

    @Override
    public void onResult(String api, int datacode, Object data) {
        super.onResult(api, datacode, data);
        // Looks up the parsed response for this api. A missing response shows the generic network
        // failure toast, and a non-success code shows the server's own message.
        ResultBaseNew rbn = dataCache.getResult(api);
        if (rbn == null) {
            ToastUtil.show(ClassBbsListActivity.this, appContext.getString(R.string.network_request_fail));
            return;
        }

        if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(ClassBbsListActivity.this, rbn.getMsg());
            return;
        }

        if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
        }

    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // Index 9 of the colour scheme is used for the action bar background and index 3 for the
        // body background, the same pairing the create page uses.
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }
}
