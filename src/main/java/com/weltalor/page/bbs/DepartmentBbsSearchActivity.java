/*
 * Lets the user search department discussion groups, starting from the list that
 * DepartmentBbsListActivity passed through appContext.extras. onCreate copies that list into
 * bbsInfosList, initViews creates the PageDepartmentBbsList, and initHomeWatcher themes the page,
 * hands it the copied list and loads it. Each search submit sets a new key on the page and reloads
 * it. A broadcast for an updated group moves that group to the top of the page.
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

public class DepartmentBbsSearchActivity extends ActivitySearch implements PageDepartmentBbsList.OnDepartmentBbsListListener, WgActionBar.ActionBarListener{
    private PageDepartmentBbsList page;
    /**
     * A single entry, used both as the action bar title and as the only menu popup item.
     */
    private String[] titles;
    /**
     * Created empty in the constructor, so it is non-null even when no list arrives through the
     * extras.
     */
    private List<BbsInfos> bbsInfosList;

    public DepartmentBbsSearchActivity() {
        super();
        titles 				= new String[]{"搜索全部"};
        bbsInfosList   = new ArrayList<BbsInfos>();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            // Tapping the edit field returns early, so the HideKeyboard call after the switch
            // doesn't undo ShowKeyboard.
            case R.id.action_bar_et:
                ShowKeyboard(actionBar.editText);
                return;
            case R.id.action_bar_llo_right:
                menuPopup.show();
                break;
        }
        // Every other action bar click, including unmatched ids, hides the keyboard.
        HideKeyboard(actionBar.editText);
    }

    @Override
    public void onTabSelected(int dx, int dy) {
        super.onTabSelected(dx, dy);
    }
    @Override
    public void showMessageDelayed(String msgId) {
        super.showMessageDelayed(msgId);
        if(AppConstants.MSG_BBS_UPDATED.equals(msgId)) {//新增贴吧置顶
            BbsInfos info = (BbsInfos) appContext.extras.get(msgId);
            if(info != null) {
                info.getBbsType();
                // A null payload is ignored; otherwise the page moves this group to the top.
                page.moveBbsToTop(info);
            }
        }
    }
    @Override
    public void initViews() {
        super.initViews();
        actionBar.setTvTitle(titles[0]);
        actionBar.setTvRight("");
        page = new PageDepartmentBbsList(this);
        page.init();
        page.setOnPageClassBbsListListener(this);
        searchBody.addView(page);
    }

    @Override
    public void onSearchSubmit(String key) {
        super.onSearchSubmit(key);
        // The key is set before loadData so that the reload queries the newly submitted text.
        page.setKey(key);
        page.loadData();
    }
    @Override
    public void onListChanged() {}
    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        page.setTheme(colorScheme);
        // Hands over the list copied in onCreate before the first load, so results can start from
        // the list passed in.
        page.setmPbInfosList(bbsInfosList);
        page.loadData();
        menuPopup.setItems(titles);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            finishSafely();
        }else {
            logTag="DepartmentBbsSearchActivity";
            // extraKey comes from ActivitySearch. A missing entry leaves bbsInfosList empty rather
            // than null.
            List<BbsInfos> infos = (List<BbsInfos>) appContext.extras.get(extraKey);
            if(infos != null)bbsInfosList.addAll(infos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // page is null on the restored-state path, because that path finishes before any views are
        // built.
        if(page != null)page.clearList();
    }
}
