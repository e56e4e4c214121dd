/*
 * Activity that, on first creation, titles the action bar with the current user's community name,
 * disables the right action and adds a PageSchoolCircle to the body. Later lifecycle hooks apply
 * the colour scheme, show loading and load reply counts on that list.
 */
package com.weltalor.page.forum;

import android.os.Bundle;

import com.weltalor.page.ActivityNormal;

/**
 * 校园圈：当前学校的帖子列表（普通页面的标题栏加 PageSchoolCircle 列表）。
 */
public class ForumSchoolCircleActivity extends ActivityNormal {
	private PageSchoolCircle circlePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			logTag = "ForumSchoolCircleActivity";
			actionBar.setTvTitle(appContext.getCommunityName(appContext.getCurrentUser()));
			actionBar.setRightEnable(false);
			circlePage = new PageSchoolCircle(this);
			bodyLayout.addView(circlePage);
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		circlePage.setTheme(colorScheme);
		// 下拉刷新状态会请求第一页
		circlePage.showLoading();
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		// Runs after the superclass has handled the loaded data, so reply counts are fetched for
		// the posts now in the list.
		circlePage.loadReplyCount();
	}
}
