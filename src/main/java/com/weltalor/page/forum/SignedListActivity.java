/*
 * Shows a searchable list of sign-ups for the forum item passed in through appContext.extras:
 * onCreate reads that item, initHomeWatcher builds the list page around it and loads the first
 * results, and each submitted search sets the page's key and reloads.
 */
package com.weltalor.page.forum;

import android.os.Bundle;

import com.weltalor.bean.ForumInfos;
import com.weltalor.page.ActivitySearch;

public class SignedListActivity extends ActivitySearch {

	private PageSignedList signedListPage;
	private ForumInfos forumInfos;

	@Override
	public void onSearchSubmit(String query) {
		super.onSearchSubmit(query);
		// The key is set before the request so the reload uses the new query.
		signedListPage.setKey(query);
		signedListPage.requestSignList();
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		signedListPage = new PageSignedList(this);
		// 5 dp in pixels, truncated by the cast: a density of 1.5 gives 7.5, stored as 7.
		int padding = (int) (5 * appContext.getBaseInfos().density);
		signedListPage.setPadding(padding, padding, padding, padding);
		signedListPage.setfInfos(forumInfos);
		signedListPage.setmProgressView(progressView);
		signedListPage.init();
		searchBody.addView(signedListPage);
		signedListPage.requestSignList();
	}

	@Override
	public void initViews() {
		super.initViews();
		actionBar.setTvTitle("报名列表");
		actionBar.setTvRight("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		logTag = "SignedListActivity";
		forumInfos = (ForumInfos) appContext.extras.get(extraKey);
	}
}
