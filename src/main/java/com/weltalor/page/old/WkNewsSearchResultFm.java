/*
 * Shows the results of a news search in a list fragment. onCreateView inflates the layout,
 * attaches an AdapterNewsSearch to the ListView, and gets the DataRequester and HttpHelper from
 * the host context. onRequestResult parses each response and toasts either a network failure or
 * the server message; on a success carrying request code 2424 it replaces the adapter's news list.
 * hostContext, appContext, httpHelper and responseParser are inherited from BaseFragment.
 */
package com.weltalor.page.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNewsSearch;
import com.weltalor.api.DataRequester;
import com.weltalor.bean.NewsInfo;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻搜索结果界面
 */
@SuppressLint("ValidFragment")
public class WkNewsSearchResultFm extends BaseFragment implements
		OnItemClickListener {

	private View rootView;
	private ListView listView;
	private final int requestCode = 2424;

	private List<NewsInfo> newsList;
	private DataRequester newsParser;
	private Map<String, String> requestParams = new HashMap<String, String>();
	private AdapterNewsSearch adapter;
	private Context context;

	public WkNewsSearchResultFm() {
	}

	/**
	 * The Context variant prepares the requester and HTTP helper early. With the no-argument
	 * constructor both are set later by initNewsParser, and an existing httpHelper is kept either
	 * way.
	 */
	public WkNewsSearchResultFm(Context context) {
		this.context = context;
		if (newsParser == null) {
			newsParser = DataRequester.getInstance(this.context);
		}
		if (httpHelper == null) {
			httpHelper = new HttpHelper(this.context);
		}
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listView = (ListView) rootView
				.findViewById(R.id.fm_wk_news_search_result_lv);
		adapter = new AdapterNewsSearch(hostContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initNewsParser() {
		// newsParser is replaced on every onCreateView, while httpHelper is created only if it is
		// still null.
		newsParser = DataRequester.getInstance(hostContext);
		if (httpHelper == null) {
			httpHelper = new HttpHelper(hostContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fm_wk_news_search_result, null);
		// Must come after the inflate, since initListView looks the ListView up in rootView.
		initListView();
		initNewsParser();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRequestResult(String jsonResult, int requestCode,
			Object extraData) {
		super.onRequestResult(jsonResult, requestCode, extraData);

		ResultBaseNew baseResult = responseParser.parseBaseResult(jsonResult);

		if (baseResult == null) {
			ToastUtil.show(hostContext,
					appContext.getString(R.string.network_request_fail));
		} else {
			if (!baseResult.getCode().equals(
					appContext
							.getString(R.string.network_request_success_code))) {
				ToastUtil.show(hostContext, baseResult.getMsg());
			} else {
				// A success for any request code other than 2424 is ignored here, so only those
				// replies change the list.
				if (baseResult.getCode().equals(
						appContext
								.getString(R.string.network_request_success_code))
						&& requestCode == this.requestCode) {
					newsList = newsParser.parseNewsList(jsonResult);
					adapter.setNewsList(newsList);
				}
			}
		}
	}

}
