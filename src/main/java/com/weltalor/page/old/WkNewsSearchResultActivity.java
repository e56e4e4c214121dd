/*
 * Shows paged news search results for a label, a keyword, or both. onCreate reads labelId,
 * labelName and searchKey from the launch map, using empty strings for missing keys. initData then
 * runs the first search. searchNews sends a request with requestCode: mode 500 for page 1, which
 * empties the list at once, and 600 for later pages. onResult closes the pull, rolls back pageNo
 * when a 600 request fails, and passes successful bodies to ResultParseTask on a thread pool.
 * Header pulls and the search button restart at page 1 with the text currently typed, and footer
 * pulls ask for the next page.
 */
package com.weltalor.page.old;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.api.DataRequester;
import com.weltalor.adapter.AdapterNews;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.WkNewsDetailActivity;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */

public class WkNewsSearchResultActivity extends ActivityBase implements
        AdapterView.OnItemClickListener, AdapterNews.OnNewsClickListener, WgActionBar.OnActionBarListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ImageButton searchButton;

    PullToRefreshView refreshView;
    private ListView listView;
    AdapterNews adapter;
    DataRequester requester;

    private Map<String, String> params;
    private WgActionBar actionBar;

    private EmojiconEditText keywordEdit;

    /**
     * Shared with the adapter through setNewsList. A refresh clears it in place.
     */
    List<NewsInfo> newsList = new ArrayList<NewsInfo>();

    private final int requestCode = 2424;

    private String labelId = "";
    private String labelName = "";
    private String searchKey = "";

    /**
     * Counts from 1 and chooses the mode: page 1 sends 500 and any later page sends 600.
     */
    private int pageNo = 1;

    /**
     * Mode of the last requestCode response. It starts at 0, which matches neither branch until a
     * response arrives.
     */
    private int resultCode = 0;

    private void initView() {
        actionBar = (WgActionBar) findViewById(R.id.a_wk_news_search_result_action_bar);
        actionBar.setTvLeft("返回");
        if (TextUtils.isEmpty(labelName)) {
            actionBar.setTvTitle("搜索资讯");
        } else {
            actionBar.setTvTitle(labelName);
        }

        keywordEdit = (EmojiconEditText) findViewById(R.id.tx_search_keyword);
        // Emoji input is turned off in the keyword field.
        keywordEdit.setEmojiInputable(false);
        keywordEdit.setOnClickListener(this);
        if (!TextUtils.isEmpty(searchKey)) {
            keywordEdit.setText(searchKey);
        }
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.a_wk_news_search_result_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.a_wk_news_search_result_lv);
        adapter = new AdapterNews(this);
        // Item taps are handled through the adapter listener, which calls onNewsClick.
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Taps on list rows also reach onItemClick below.
        listView.setOnItemClickListener(this);

        actionBar.setOnActionBarListener(this);

    }

    private void initData() {
        requester = DataRequester.getInstance(this);
        searchNews(labelId, searchKey);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageNo = 1;
        // Re-reads the field so a refresh searches the words currently typed, not the launch
        // keyword.
        searchKey = keywordEdit.getWkText();
        searchNews(labelId, searchKey);
        // With neither a label nor a keyword, searchNews sends nothing, so the header is closed
        // here as failed.
        if (TextUtils.isEmpty(labelId) && TextUtils.isEmpty(searchKey)) {
            refreshView.onHeaderRefreshComplete(false);
        }
    }

    // 500: first page, 600: next page
    @Override
    public void onResult(String object, int code, Object params) {
        super.onResult(object, code, params);
        if (code == requestCode) {
            // The Integer in params is the 500 or 600 mode that searchNews sent.
            resultCode = (Integer) params;
        }
        ResultBaseNew result = dataCache.parseResult(object);
        // A null parse result means the request failed, and a fixed message is shown. The next
        // branch shows the server's own message for a non-success code.
        if (result == null) {

            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
            if (resultCode == 500) {
                refreshView.onHeaderRefreshComplete(false);
            } else if (resultCode == 600) {
                // Reverts the pageNo++ from onFooterRefresh: page 2 becomes 3, fails, and returns
                // to 2.
                pageNo--;
                refreshView.onFooterRefreshComplete();
            }
        } else if (!result.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, result.getMsg());
            if (resultCode == 500) {
                refreshView.onHeaderRefreshComplete(false);
            } else if (resultCode == 600) {
                pageNo--;
                refreshView.onFooterRefreshComplete();
            }
        } else if (code == requestCode) {
            // A page-1 response replaces the list. A later page only closes the footer before
            // parsing.
            if (resultCode == 500) {
                newsList.clear();
                refreshView.onHeaderRefreshComplete(true);
            } else if (resultCode == 600) {
                refreshView.onFooterRefreshComplete();
            }
            new ResultParseTask(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);

        }

    }

    @Override
    public void onNewsClick(Object obj) {
        openPageWithExtra(WkNewsDetailActivity.class, AppConstants.EXTRA_DATA, obj);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Moves to the next page before searching, so searchNews tags the request 600.
        pageNo++;
        searchNews(labelId, searchKey);
    }

    public void searchNews(String labelId, String searchKey) {
        // A label or a keyword is enough. The label id, keyword and page are all sent together.
        if (!TextUtils.isEmpty(labelId) || !TextUtils.isEmpty(searchKey)) {
            requester.getSearchResult(requestCode, labelId, searchKey, pageNo,
                    pageNo == 1 ? 500 : 600, httpHelper);

            // Page 1 empties the shown list as soon as the request is sent, before the response
            // arrives.
            if (pageNo == 1) {
                newsList.clear();
                adapter.setNewsList(newsList);
            }
        }
        // Hides the keyboard even when no request was sent.
        HideKeyboard(keywordEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchButton) {
            // A button search restarts at page 1 with the field's current text.
            searchKey = keywordEdit.getText().toString();
            pageNo = 1;
            searchNews(labelId, searchKey);
        } else if (v == keywordEdit) {
            ShowKeyboard(keywordEdit);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object obj = appContext.pageParams.get(extraKey);
        if (obj != null) {
            params = (Map<String, String>) obj;
            labelId = params.get("labelId") != null ? params.get("labelId")
                    : "";
            // labelName is URL-decoded only when present. Missing keys become empty strings, so
            // later isEmpty checks treat them as absent.
            labelName = params.get("labelName") != null ? URLDecoder
                    .decode(params.get("labelName")) : "";
            searchKey = params.get("searchKey") != null ? params.get("searchKey")
                    : "";
        }

        setContentView(R.layout.activity_wk_news_search_result);

        initView();
        initData();
    }
}
