/*
 * Search entry page for news. It shows a SearchFragment in its body and forwards a query to
 * WkNewsSearchResultActivity. onCreate reads an optional launch map with labelId and URL-encoded
 * labelName from appContext.pageParams under extraKey, then builds the views; labelName becomes
 * the title when present. searchNews reuses that same map, adds the action bar's search text as
 * searchKey, and opens the result page with it, so any label from launch travels along. The
 * keyboard is hidden on search, back and stop.
 */
package com.weltalor.page.old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.api.DataRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯搜索，搜索之后跳转到搜索结果页
 */
public class WkNewsSearchActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

    SearchFragment searchFragment;
    private WkNewsSearchResultFm resultFragment;
    private DataRequester requester;
    /**
     * Launch map, also reused as the extra for the result page.
     */
    private Map<String, String> params;
    WgActionBar actionBar;

    private FrameLayout bodyLayout;

    /**
     * Empty unless set from the launch map; empty means no label filter.
     */
    String labelId = "";
    private String labelName = "";

    private void initView() {
        actionBar = (WgActionBar) findViewById(R.id.news_search_action_bar);
        // colorScheme is indexed at 9, so that array must have at least ten entries.
        actionBar.setBackgroundResource(colorScheme[9]);
        actionBar.setTvLeft("返回");
        if (TextUtils.isEmpty(labelName)) {
            actionBar.setTvTitle("搜索资讯");
        } else {
            actionBar.setTvTitle(labelName);
        }
        actionBar.setOnActionBarListener(this);

        bodyLayout = (FrameLayout) findViewById(R.id.news_search_body);
        resultFragment = new WkNewsSearchResultFm(this);
        searchFragment = new SearchFragment();
        // SearchFragment reports back through a SearchCallback that holds this activity.
        searchFragment.setSearchCallback(new SearchCallback(this));

        addFragment(searchFragment, R.id.news_search_body);
    }

    private void searchNews(String labelId, String searchKey) {
        // The check uses the arguments, but the key that is sent comes from the action bar field.
        if (TextUtils.isEmpty(labelId) && TextUtils.isEmpty(searchKey)) {
            ToastUtil.show(this, "请输入搜索内容");
        } else {
            if (params == null) {
                // Created only when no launch map was given; otherwise labelId and labelName from
                // launch stay in the map.
                params = new HashMap<String, String>();
            }
            params.put("searchKey", actionBar.searchEdit.getText().toString());
            openPageWithExtra(WkNewsSearchResultActivity.class, AppConstants.EXTRA_DATA, params);
        }

        // Runs whether or not a search was started.
        HideKeyboard(actionBar.searchEdit);
    }

    private void initData() {
        requester = DataRequester.getInstance(this);
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                HideKeyboard(actionBar.searchEdit);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object obj = appContext.pageParams.get(extraKey);
        if (obj != null) {
            params = (Map<String, String>) obj;
            labelId = params.get("labelId");
            // labelName arrives URL-encoded and is decoded before it is used as the title.
            labelName = URLDecoder.decode(params.get("labelName"));
        }
        setContentView(R.layout.activity_news_search);

        initView();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard when the activity leaves the screen, including after opening the
        // result page.
        HideKeyboard(actionBar.searchEdit);
    }
}
