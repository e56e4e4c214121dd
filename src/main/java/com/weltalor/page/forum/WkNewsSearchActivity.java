/*
 * Hosts the news search screen. It reads optional label parameters from the app's shared
 * page-parameter map, shows an action bar with a visible search field, and fills the body with a
 * suggestion fragment. A tap on the right action-bar button runs doSearch, which copies the typed
 * text into the parameter map under searchKey and opens WkNewsSearchResultActivity with that map.
 * onCreate reads the parameters before initViews, because the title depends on labelName.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.dataaccess.NewsRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述：搜索资讯
 */
public class WkNewsSearchActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

    /**
     * Reused from the incoming page parameters when present, so a later search forwards labelId
     * and labelName to the result page along with the new searchKey.
     */
    private Map<String, String> searchParams;
    WgActionBar actionBar;
    private FrameLayout searchBody;
    private WkNewsSearchResultFm resultFragment;
    String labelId = "";
    private String labelName = "";
    NewsSearchSuggestFm suggestFragment;

    private NewsRequester newsRequester;

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.news_search_action_bar);
        actionBar.setBackgroundResource(colorScheme[9]);
        actionBar.setTvLeft("返回");
        if (TextUtils.isEmpty(labelName)) {
            actionBar.setTvTitle("搜索资讯");
        } else {
            actionBar.setTvTitle(labelName);
        }
        actionBar.setTvRight("搜索");
        actionBar.searchEdit.setVisibility(View.VISIBLE);
        actionBar.setOnActionBarListener(this);
        searchBody = (FrameLayout) findViewById(R.id.news_search_body);
        resultFragment = new WkNewsSearchResultFm(this);
        suggestFragment = new NewsSearchSuggestFm();
        suggestFragment.setSuggestListener(new NewsSearchSuggestListener(this));
        addFragment(suggestFragment, R.id.news_search_body);
    }

    /**
     * 搜索
     *
     * @param labelId    话题ID
     * @param searchName 搜索的内容
     */
    void doSearch(String labelId, String searchName) {
        // The search goes ahead when either a label or typed text is present; for example, an
        // empty field with a labelId from the page parameters still opens the result page.
        if (TextUtils.isEmpty(labelId) && TextUtils.isEmpty(searchName)) {
            ToastUtil.show(this, "请输入搜索内容");
        } else {
            if (searchParams == null) {
                searchParams = new HashMap<String, String>();
            }
            // The value sent is read from the search field at this moment rather than from
            // searchName, which OnActionBarClick fills from the same field.
            searchParams.put("searchKey", actionBar.searchEdit.getText().toString());
            openPage(WkNewsSearchResultActivity.class, AppConstants.PAGE_OPEN_FLAG, searchParams);
        }
        // Runs on both branches, so the keyboard also closes after a rejected empty search.
        HideKeyboard(actionBar.searchEdit);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        newsRequester = NewsRequester.getInstance(this);
    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                HideKeyboard(actionBar.searchEdit);
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                doSearch(labelId, actionBar.searchEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object obj = appContext.pageParams.get(pageKey);
        if (obj != null) {
            searchParams = (Map<String, String>) obj;
            labelId = searchParams.get("labelId");
            // labelName arrives URL-encoded, and decoding it here lets initViews show it as
            // readable title text.
            labelName = URLDecoder.decode(searchParams.get("labelName"));
        }
        // The content must be set before initViews, which looks up the action bar and body by id.
        setContentView(R.layout.activity_news_search);
        initViews();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, for example when the result page opens
        // over it.
        HideKeyboard(actionBar.searchEdit);
    }

}
