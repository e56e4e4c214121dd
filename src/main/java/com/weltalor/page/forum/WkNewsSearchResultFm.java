/*
 * A fragment that lists news search results in a ListView through AdapterNewsSearch. When a
 * response with its request code arrives carrying the success code, NewsRequester.parseNewsList
 * parses it and the result replaces the adapter's list. A null parse or any other code shows a
 * toast instead. The Context constructor prepares the requester and an HttpHelper before the
 * fragment is attached, and onCreateView inflates the layout and then binds the list and
 * requester.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNewsSearch;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.NewsRequester;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：搜索资讯结果列表
 */
@SuppressLint("ValidFragment")
public class WkNewsSearchResultFm extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private AdapterNewsSearch adapter;
    private Context context;
    private NewsRequester dataManager;
    private List<NewsInfo> newsList;
    private final int requestCode = 2424;
    private Map<String, String> searchParams = new HashMap<String, String>();

    /**
     * With this constructor, context and httpHelper are left unset, and dataManager is set only
     * when onCreateView runs initData.
     */
    public WkNewsSearchResultFm() {
    }

    /**
     * Keeps the context and prepares the requester and HTTP helper before the fragment has an
     * activity, since initViews and initData only use activity once the view is created.
     */
    public WkNewsSearchResultFm(Context context) {
        this.context = context;
        if (dataManager == null) {
            dataManager = NewsRequester.getInstance(context);
        }
        // Sets up httpHelper if the base class has not done so yet.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(context);
        }
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.fm_wk_news_search_result_lv);
        adapter = new AdapterNewsSearch(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fetches the requester again with the attached activity, replacing the one set by the
        // Context constructor.
        dataManager = NewsRequester.getInstance(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onResponse(String result, int requestCode, Object requestTag) {
        super.onResponse(result, requestCode, requestTag);
        ResultBaseNew resultBase = dataCache.parseResult(result);
        if (resultBase == null) {
            ToastUtil.show(activity, appContext.getString(R.string.network_request_fail));
            return;
        }
        if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(activity, resultBase.getMsg());
            return;
        }
        // Only a response with the matching request code refreshes the list, and the parsed list
        // replaces the adapter's data rather than being appended to it.
        if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code)) && requestCode == this.requestCode) {
            newsList = dataManager.parseNewsList(result);
            adapter.setNewsList(newsList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run after this line, since it finds the list inside rootView.
        rootView = inflater.inflate(R.layout.fm_wk_news_search_result, null);
        initViews();
        initData();
        return rootView;
    }
}
