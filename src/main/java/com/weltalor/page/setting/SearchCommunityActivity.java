/*
 * Searches schools by keyword and returns the one the user taps as the activity result. onCreate
 * puts a PageSearchCommunity under the search box and makes this activity its list click listener.
 * onSearchSubmit checks and trims the keyword before the page searches. onItemClick packs a
 * CommunitySimple into the result and finishes.
 */
package com.weltalor.page.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.bean.CommunitySimple;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivitySearch;

/**
 * 搜索学校：输入关键字搜索，点选一所学校后把它（"community"，CommunitySimple）返回给打开本页的页面。
 */
public class SearchCommunityActivity extends ActivitySearch implements AdapterView.OnItemClickListener {
	private PageSearchCommunity resultPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			logTag = "SearchCommunityActivity";
			actionBar.setTvTitle("搜索学校");
			actionBar.setRightEnable(false);
			searchInput.setHint("请输入学校名称");
			resultPage = new PageSearchCommunity(this);
			resultPage.setmProgressView(progressView);
			// List taps come back here to onItemClick.
			resultPage.listView.setOnItemClickListener(this);
			bindAdapterView(resultPage.listView);
			searchBody.addView(resultPage);
		}
	}

	@Override
	public void onSearchSubmit(String keyword) {
		// The base handling runs before the checks below.
		super.onSearchSubmit(keyword);
		// A keyword that is null, empty, or only spaces shows a hint and no search runs.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			ToastUtil.show(this, "请输入学校名称");
			return;
		}
		// Surrounding spaces are trimmed before the search, so " Peking " is searched as "Peking".
		resultPage.search(keyword.trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter view itself resolves the tapped row. Rows that are not a CommunitySimple are
		// ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CommunitySimple) {
			Intent data = new Intent();
			data.putExtra("community", (CommunitySimple) item);
			// The caller receives RESULT_OK with the school stored under "community", and then
			// this page closes.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
