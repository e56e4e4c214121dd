/*
 * Shows a grid of hot search keywords on the news search page and turns a tap into a search.
 * onCreateView binds the grid to the current hotKeys array, which is empty at first, and sends the
 * hot-key request. onResult parses the reply into hotKeys and gives that same array to the
 * adapter. onItemClick reads hotKeys by position and passes the keyword to the listener set
 * through setSuggestListener, so a grid position indexes the array the adapter was last given.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterNewsSearchHot;
import com.weltalor.dataaccess.NewsRequester;
import com.weltalor.page.BaseFragment;

import java.util.List;

/**
 * 搜索资讯页的热门搜索词：从服务器读取后以网格显示，点选一个词即按它搜索。
 */
public class NewsSearchSuggestFm extends BaseFragment implements AdapterView.OnItemClickListener {
	/** 热门搜索词的请求码 */
	private static final int REQUEST_HOT_KEYS = 2425;

	/**
	 * 选中热门搜索词的回调
	 */
	public interface SuggestListener {
		void onSuggestSelected(String keyword);
	}

	private GridView hotKeyGrid;
	private AdapterNewsSearchHot adapter;
	/**
	 * Starts as an empty array rather than null, so the first adapter bind and the bounds check in
	 * onItemClick work before any reply has arrived.
	 */
	private String[] hotKeys = {};
	private SuggestListener suggestListener;

	public void setSuggestListener(SuggestListener listener) {
		suggestListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logTag = "NewsSearchSuggestFm";
		View rootView = inflater.inflate(R.layout.fm_news_search_suggest, container, false);
		hotKeyGrid = (GridView) rootView.findViewById(R.id.fm_news_search_suggest_grid);
		adapter = new AdapterNewsSearchHot(activity);
		adapter.setHotKeys(hotKeys);
		hotKeyGrid.setAdapter(adapter);
		hotKeyGrid.setOnItemClickListener(this);
		// The request is sent on every view creation, and its reply comes back through onResult
		// tagged with REQUEST_HOT_KEYS.
		NewsRequester.getInstance(activity).requestHotKeys(REQUEST_HOT_KEYS, httpHelper);
		return rootView;
	}

	@Override
	public void onResult(String result, int requestCode, Object requestTag) {
		super.onResult(result, requestCode, requestTag);
		// Replies for other request codes only reach the base class. The adapter check skips a
		// reply that arrives before onCreateView has built the grid.
		if (requestCode != REQUEST_HOT_KEYS || adapter == null) {
			return;
		}
		List<String> keys = NewsRequester.getInstance(activity).parseHotKeys(result);
		// A null parse result keeps the previous keywords on screen.
		if (keys != null) {
			hotKeys = keys.toArray(new String[keys.size()]);
			adapter.setHotKeys(hotKeys);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored when no listener is set or the position falls outside the current
		// array.
		if (suggestListener != null && position >= 0 && position < hotKeys.length) {
			suggestListener.onSuggestSelected(hotKeys[position]);
		}
	}
}
