/*
 * Parses a sign-up list response off the main thread, merges it into PageSignedList's signList and
 * gives the adapter the whole list.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.SignInfos;

import java.util.List;

/**
 * 解析报名名单（在后台），第一页（500）替换列表，之后追加。
 */
public class SignedListLoadTask extends AsyncTask<String, Void, List<SignInfos>> {
	private final PageSignedList page;

	public SignedListLoadTask(PageSignedList page) {
		this.page = page;
	}

	@Override
	protected List<SignInfos> doInBackground(String... params) {
		return ApiParser.parseDataList(params[0], null, SignInfos.class);
	}

	@Override
	protected void onPostExecute(List<SignInfos> result) {
		// requestCode 500 replaces the list, and any other code appends. A null result keeps the
		// existing items but still refreshes the adapter.
		if (page.requestCode == 500) {
			page.signList.clear();
		}
		if (result != null) {
			page.signList.addAll(result);
		}
		page.adapter.setSignInfos(page.signList);
	}
}
