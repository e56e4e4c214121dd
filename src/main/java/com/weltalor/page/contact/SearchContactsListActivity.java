/*
 * Displays a list of users that a caller has already found, under an action bar with a back
 * button. onCreate reads the results from the shared appContext.dataMap and builds a vertical root
 * layout by hand, or finishes at once when restored. The result page itself is created only in
 * initHomeWatcher, where it gets the list and has both pull gestures disabled. onDestroy empties
 * that list.
 */
package com.weltalor.page.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  搜寻好友结果集界面
 */
@SuppressWarnings("unchecked")
public class SearchContactsListActivity extends ActivityBase implements WgActionBar.ActionBarListener {
	/**
	 * 页面根布局
	 */
	private LinearLayout rootLayout;
	/**
	 * 自定义actionBar
	 */
	private WgActionBar actionBar;
	/**
	 * 结果列表布局
	 */
	private WgLlo resultLayout;
	/**
	 * 结果列表
	 */
	private PageSearchContactsList resultPage;
	/**
	 * 搜索结果集
	 */
	private List<User> userList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes here, so userList stays the empty default and resultPage is
		// never created.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "ContactsListActivity";
			// The results arrive through appContext.dataMap under extraKey, not the intent. The
			// cast is unchecked, so the caller must store a List<User> there.
			userList = (List<User>) appContext.dataMap.get(extraKey);
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			setContentView(rootLayout);
			initViews();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		actionBar = new WgActionBar(this);
		actionBar.setOnActionBarListener(this);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("查找结果");
		rootLayout.addView(actionBar);

		// A height of 0 with weight 1 makes the result area take all vertical space left below the
		// action bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		resultLayout = new WgLlo(this);
		resultLayout.setLayoutParams(params);
		// This converts 10 dp to pixels, for example 20 px at density 2.0; the cast truncates, so
		// 10 × 1.5 gives 15.
		int paddingSize = (int) (10 * getResources().getDisplayMetrics().density);
		resultLayout.setPadding(0, paddingSize, 0, paddingSize);
		rootLayout.addView(resultLayout);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		// Unlike the other screens, the result background comes from a fixed color resource rather
		// than the scheme.
		resultLayout.setBgColor(getResources().getColor(R.color.new_bg_grey));
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		resultPage = new PageSearchContactsList(this);
		// Refresh and load-more are both disabled because the page only shows a list it was
		// handed.
		resultPage.refreshView.setRefreshEnabled(false, false);
		resultPage.setmList(userList);
		resultLayout.addView(resultPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultPage != null) {
			// userList is the same object stored in dataMap, so clearing it also empties the entry
			// that the caller left there.
			userList.clear();
			resultPage.setmList(userList);
		}
	}

}
