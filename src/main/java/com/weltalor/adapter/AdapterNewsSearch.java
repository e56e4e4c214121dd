/*
 * Shows search results as rows of news titles, one reused ItemNewsSearchResult per NewsInfo.
 * setNewsList replaces the list and refreshes the view. A null list makes the result list empty.
 * Only the title is bound, and rows get no tag or click handler here.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltalor.bean.NewsInfo;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.ItemNewsSearchResult;

import java.util.List;

/**
 * 搜索结果列表
 * 
 * 
 */
public class AdapterNewsSearch extends BaseAdapter {

	/**
	 * Null until setNewsList, and getCount treats null as empty.
	 */
	private List<NewsInfo> newsList;
	private Context context;
	private AppContext appContext;

	public AdapterNewsSearch(Context context) {
		this.context = context;
		this.appContext = (AppContext) context.getApplicationContext();
	}

	public void setNewsList(List<NewsInfo> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ItemNewsSearchResult v = null;

		// A recycled row is cast without a check, so this list must only hold ItemNewsSearchResult
		// rows.
		if (convertView == null) {
			v = new ItemNewsSearchResult(context);
		} else
			v = (ItemNewsSearchResult) convertView;

		v.setText(newsList.get(pos).getTitle());

		return v;
	}

}
