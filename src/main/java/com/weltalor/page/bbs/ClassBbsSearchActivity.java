/*
 * Search page for class circles, built on ActivitySearch. onCreate copies the circle list passed
 * under extraKey into searchResults. initViews adds a PageClassBbsList to the body, and
 * initHomeWatcher gives that page the theme and searchResults, refreshes it, and fills the popup
 * menu with titleNames. Each submitted query is set as the page key and triggers a refresh. An
 * updated circle is moved to the top of the results.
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

public class ClassBbsSearchActivity extends ActivitySearch implements PageClassBbsList.OnClassBbsListListener
        , WgActionBar.ActionBarListener {

    private PageClassBbsList classListPage;

    /**
     * Only one title exists, so onTabSelected maps only pageType 0 to a title.
     */
    private String[] titleNames = {"搜索全部"};

    private List<BbsInfos> searchResults = new ArrayList<>();

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            // Tapping the search box shows the keyboard and returns early. Every other case falls
            // through to hide it.
            case R.id.action_bar_et:
                ShowKeyboard(actionBar.searchEditText);
                return;
            case R.id.action_bar_llo_right:
                popupMenu.show();
                break;
        }
        HideKeyboard(actionBar.searchEditText);

    }

    @Override
    public void onTabSelected(int tabId, int pageType) {
        super.onTabSelected(tabId, pageType);
        actionBar.setTvTitle(titleNames[pageType]);
    }

    @Override
    public void showMessageDelayed(String key) {
        super.showMessageDelayed(key);
        if (AppConstants.KEY_BBS_UPDATED.equals(key)) {
            BbsInfos bbs = (BbsInfos) appContext.dataMap.get(key);
            // If no circle is stored under the key, nothing is moved.
            if (bbs != null) {
                bbs.getBbsType();
                classListPage.moveBbsToTop(bbs);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        actionBar.setTvTitle(titleNames[0]);
        actionBar.setTvRight("");

        classListPage = new PageClassBbsList(this);
        classListPage.init();
        classListPage.setOnPageClassBbsListListener(this);
        body.addView(classListPage);
    }

    @Override
    public void onSearchSubmit(String key) {
        super.onSearchSubmit(key);
        classListPage.setKey(key);
        classListPage.refresh();
    }

    @Override
    public void onListChanged() {

    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();

        classListPage.setTheme(colorScheme);
        // Hands over the list filled in onCreate, so the page starts from the circles that the
        // list screen passed in.
        classListPage.setmPbInfosList(searchResults);
        classListPage.refresh();

        popupMenu.setItems(titleNames);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            finishSafely();
            return;
        }

        logTag = "ClassBbsSearchActivity";

        // The elements are copied into this activity's own ArrayList, so clearing either list
        // later leaves the other intact.
        List<BbsInfos> result = (List<BbsInfos>) appContext.dataMap.get(extraKey);
        if (result != null) {
            searchResults.addAll(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null check, because onCreate can finish early before initViews has created the page.
        if (classListPage != null) {
            classListPage.clearList();
        }
    }

}
