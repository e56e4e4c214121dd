/*
 * Search screen for second-hand posts built on ActivitySearch, with one PagePbSecondHand for the
 * results and a scope popup. A submitted key is set on the page, which is then reset and reloaded.
 * Choosing a scope sets the title, may set a community id, resets the page, and loads it with a
 * number for that scope. The "other schools" scope opens a picker instead, and its result supplies
 * the community and city ids. Delayed messages about removed or updated posts are applied to the
 * result page.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

//二手搜索页
public class PbSecondHandSearchActivity extends ActivitySearch implements View.OnClickListener, WgActionBar.ActionBarListener {

	private PagePbSecondHand resultPage;
	/**
	 * Popup labels. onSearchScopeSelected matches positions 0 to 3 to these entries, so reordering
	 * them changes what each choice does.
	 */
	private String[] scopeItems = new String[] { "搜索全部", "搜索本校", "搜索其它学校", "搜索我的收藏" };

	@Override
	public void onSearchSubmit(String key) {
		super.onSearchSubmit(key);
		resultPage.setKey(key);
		// The key is set before init and reloadPage, so the reload uses it.
		resultPage.init();
		resultPage.reloadPage();
		HideKeyboard(actionBar.searchText);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// The first load uses 0, the same as the "search all" scope.
		resultPage.loadPage(0);
	}

	@Override
	public void onSearchScopeSelected(int adapterID, int position) {
		if (position == 0) {
			actionBar.setTvTitle(scopeItems[0]);
			resultPage.init();
			resultPage.loadPage(0);
		} else if (position == 1) {
			actionBar.setTvTitle(scopeItems[1]);
			// Scopes 1 and 3 both use the current user's community ids and differ only in the load
			// argument, 2 or 4.
			resultPage.setCommId(appContext.getCommunityIdsOf(user));
			resultPage.init();
			resultPage.loadPage(2);
		} else if (position == 2) {
			Intent dormIntent = new Intent();
			dormIntent.setClass(this, PbSelectSearchAreaActivity.class);
			startActivityForResult(dormIntent, 123);
		} else if (position == 3) {

			actionBar.setTvTitle(scopeItems[3]);
			resultPage.setCommId(appContext.getCommunityIdsOf(user));
			resultPage.init();
			resultPage.loadPage(4);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picked school changes the scope; a cancelled picker leaves it unchanged. The
		// request code is not checked.
		if (resultCode == RESULT_OK && data != null) {
			actionBar.setTvTitle(data.getStringExtra("commName"));
			resultPage.setCommId(data.getStringExtra("commId"));
			// The picked community and city ids are set before init, and the page then loads with
			// 3.
			resultPage.setCityId(data.getStringExtra("cityId"));
			resultPage.init();
			resultPage.loadPage(3);

		}
	}

	@Override
	public void showMessageDelayed(String msgId) {
		super.showMessageDelayed(msgId);
		PbSecondHandInfos temp;
		if (AppConstants.MSG_SEARCH_SECOND_HAND_REMOVED.equals(msgId)) {
			temp = (PbSecondHandInfos) appContext.extras.get(msgId);
			// Only a non-null post is applied. An update removes the old entry and then adds the
			// new one.
			if (temp != null) {
				resultPage.removePbInfo(temp);
			}
		} else if (AppConstants.MSG_SEARCH_SECOND_HAND_UPDATED.equals(msgId)) {
			temp = (PbSecondHandInfos) appContext.extras.get(msgId);
			if (temp != null) {
				resultPage.removePbInfo(temp);
				resultPage.addPbInfo(temp);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of rebuilt.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbSecondHandSearchActivity";

			initViews();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		resultPage = new PagePbSecondHand(this);
		// The result page binds its adapter before it is added to the search body.
		resultPage.bindAdapter();
		setPopupItems(scopeItems);
		actionBar.setTvTitle("搜索全部");
		searchBody.addView(resultPage);
	}
}
