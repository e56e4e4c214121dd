/*
 * Shows paged news search results for a keyword, a label or both, passed in through the shared
 * page-parameter map. doSearch sends a request through NewsRequester, tagged with requestCode and
 * a mode of 500 for page 1 or 600 for later pages. onResponse reads the mode back from the tag,
 * ends the pull-to-refresh header or footer, and on success hands the raw result to
 * NewsSearchParseTask on the thread pool. pageNo is shared state: the search button and a header
 * pull reset it to 1, a footer pull advances it, and a failed footer load rolls it back. onCreate
 * reads the parameters before initData, which runs the first search.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNews;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.NewsRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @描述：搜索资讯结果列表
 */
public class WkNewsSearchResultActivity extends ActivityBase implements AdapterView.OnItemClickListener, AdapterNews.OnNewsClickListener, WgActionBar.OnActionBarListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private Map<String, String> searchParams;
    PullToRefreshView refreshView;
    private ListView listView;
    AdapterNews adapter;
    private WgActionBar actionBar;
    private ImageButton searchButton;
    private EmojiconEditText keywordInput;

    /**
     * Backing list handed to the adapter; it is cleared when a page-1 search is sent and again
     * when a page-1 response succeeds.
     */
    List<NewsInfo> newsList = new ArrayList<NewsInfo>();
    NewsRequester dataManager;
    /**
     * Matched in onResponse, so only responses to this screen's searchNews calls change pageNo or
     * the list.
     */
    private final int requestCode = 2424;//请求信息列表的标签
    private String labelId = "", labelName = "";
    private String searchKey = "";
    /**
     * 1-based page number sent with each search; page 1 selects mode 500.
     */
    private int pageNo = 1;
    /**
     * 500 means a first-page (pull-down) load and 600 means a next-page (pull-up) load; doSearch
     * sends it and it comes back as requestTag.
     */
    private int requestMode = 0;//请求方式

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.a_wk_news_search_result_action_bar);
        actionBar.setTvLeft("返回");
        if (TextUtils.isEmpty(labelName)) {
            actionBar.setTvTitle("搜索资讯");
        } else {
            actionBar.setTvTitle(labelName);
        }
        keywordInput = (EmojiconEditText) findViewById(R.id.tx_search_keyword);
        keywordInput.setEmojiInputable(false);
        // Tapping the field opens the keyboard through onClick.
        keywordInput.setOnClickListener(this);
        if (!TextUtils.isEmpty(searchKey)) {
            keywordInput.setText(searchKey);
        }
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.a_wk_news_search_result_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.a_wk_news_search_result_lv);
        adapter = new AdapterNews(this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        actionBar.setOnActionBarListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataManager = NewsRequester.getInstance(this);
        // Runs the first search at once with the forwarded label and key; if both are empty,
        // nothing is requested.
        doSearch(labelId, searchKey);
    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                HideKeyboard(actionBar.searchEdit);
                onBackPressed();
                break;

        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances before requesting, e.g. from page 1 to 2, so doSearch sends mode 600;
        // onResponse subtracts 1 again if that load fails.
        pageNo = pageNo + 1;
        doSearch(labelId, searchKey);
    }


    @Override
    public void onResponse(String result, int requestCode, Object requestTag) {
        super.onResponse(result, requestCode, requestTag);
        if (requestCode == this.requestCode) {
            // Only responses to this screen's search update the mode; for other request codes the
            // branches below use the mode left by the last search response.
            requestMode = (Integer) requestTag;
        }
        // A null parse result is handled as a network failure.
        ResultBaseNew resultBaseBean = dataCache.parseResult(result);
        if (resultBaseBean == null) {
            ToastUtil.show(WkNewsSearchResultActivity.this, appContext.getString(R.string.network_request_fail));
            if (requestMode == 500) {//下拉加载出错
                refreshView.onHeaderRefreshComplete(false);
            } else if (requestMode == 600) {//上拉加载出错
                if (requestCode == this.requestCode) {
                    // Undoes the increment from onFooterRefresh so the next pull asks for the same
                    // page again; for example, a failed load of page 3 leaves pageNo at 2.
                    pageNo = pageNo - 1;
                }
                refreshView.onFooterRefreshComplete();
            }
            return;
        }
        // A response whose code differs from the success code shows the server message and ends
        // the refresh the same way as a network failure.
        if (!resultBaseBean.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(WkNewsSearchResultActivity.this, resultBaseBean.getMsg());
            if (requestMode == 500) {//下拉加载出错
                refreshView.onHeaderRefreshComplete(false);
            } else if (requestMode == 600) {//上拉加载出错
                if (requestCode == this.requestCode) {
                    pageNo = pageNo - 1;
                }
                refreshView.onFooterRefreshComplete();
            }
            return;
        }
        if (requestCode == this.requestCode) {
            if (requestMode == 500) {//下拉加载
                // A page-1 result starts from an empty list, while for mode 600 the existing
                // entries are kept.
                newsList.clear();
                refreshView.onHeaderRefreshComplete(true);
            } else if (requestMode == 600) {//上拉加载
                refreshView.onFooterRefreshComplete();
            }
            // Parsing runs on the thread pool so the UI thread is not blocked; the task receives
            // this activity and the raw result string.
            new NewsSearchParseTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
        }
    }

    @Override
    public void onNewsClick(Object obj) {
        // Opens the detail page with the clicked news object passed as its extra.
        openPageWithExtra(WkNewsDetailActivity.class, AppConstants.PAGE_OPEN_FLAG, obj);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header refresh resets to page 1, as does the search button.
        pageNo = 1;
        // Re-reads the field, so a pull-down searches whatever the user has typed since the last
        // search.
        searchKey = keywordInput.getWkText();
        doSearch(labelId, searchKey);
    }

    public void doSearch(String labelId, String searchKey) {
        // At least one of label or key must be non-empty; otherwise no request is sent and the
        // list is left as it is.
        if (!TextUtils.isEmpty(labelId) || !TextUtils.isEmpty(searchKey)) {
            // The mode is derived from pageNo: page 1 sends 500, any later page sends 600, and the
            // mode comes back in onResponse as requestTag.
            dataManager.searchNews(requestCode, labelId, searchKey, pageNo, (pageNo == 1) ? 500 : 600, httpHelper);
            if (pageNo == 1) {
                // Clears the shown list as soon as a new first-page search is sent, before any
                // response arrives.
                newsList.clear();
                adapter.setNewsList(newsList);
            }
        }
        HideKeyboard(keywordInput);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchButton) {   //搜索
            // The typed text replaces searchKey, so later footer pulls page through this new
            // query.
            searchKey = keywordInput.getText().toString();
            pageNo = 1;
            doSearch(labelId, searchKey);
        } else if (v == keywordInput) {
            ShowKeyboard(keywordInput);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object obj = appContext.pageParams.get(pageKey);
        if (obj != null) {
            searchParams = (Map<String, String>) obj;
            // Missing keys fall back to empty strings, so doSearch sees empty values rather than
            // null and the title falls back to the default text.
            labelId = (searchParams.get("labelId") == null) ? "" : searchParams.get("labelId");
            labelName = (searchParams.get("labelName") == null) ? "" : URLDecoder.decode(searchParams.get("labelName"));
            searchKey = (searchParams.get("searchKey") == null) ? "" : searchParams.get("searchKey");
        }
        setContentView(R.layout.activity_wk_news_search_result);
        initViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

}
