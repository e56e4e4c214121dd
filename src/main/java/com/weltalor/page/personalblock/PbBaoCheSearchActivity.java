/*
 * Search screen that puts a PagePbBaoChe list into the content layout and reloads it when the
 * scope or the search key changes. The scope type indexes searchScopeTitles, and each choice sets
 * the title, may set the community id, resets the page and loads it in its own mode. "Other
 * school" instead opens PbSelectSearchAreaActivity, and the search resumes in onActivityResult
 * with the picked community and city. Deletions and updates stored in appContext.dataMap are
 * mirrored into the list.
 */
package com.weltalor.page.personalblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.widget.WgActionBar;

public class PbBaoCheSearchActivity extends ActivitySearch implements View.OnClickListener, WgActionBar.OnActionBarListener
{
	private PagePbBaoChe pagePbBaoChe;

	// 搜索范围的标题数组
	private String[] searchScopeTitles =
	{ "搜索全部", "搜索本校", "搜索其它学校", "搜索我的收藏" };

	@Override
	public void onSearchScopeSelected(int scope, int type)
	{
		// The type matches its title's index in searchScopeTitles.
		if (type == 0)
		{
			actionBar.setTvTitle(searchScopeTitles[0]);
			pagePbBaoChe.resetPage();
			pagePbBaoChe.loadPage(4);
		}
		// 搜索本校
		else if (type == 1)
		{
			actionBar.setTvTitle(searchScopeTitles[1]);
			pagePbBaoChe.setCommId(appContext.getCommunityId(commKey));
			pagePbBaoChe.resetPage();
			pagePbBaoChe.loadPage(6);
		}
		// 搜索其它学校
		else if (type == 2)
		{
			// Neither the title nor the list changes here; both change only when the picker
			// returns a school.
			Intent intent = new Intent();
			intent.setClass(this, PbSelectSearchAreaActivity.class);
			startActivityForResult(intent, 123);

		}
		// 搜索我的收藏
		else if (type == 3)
		{
			actionBar.setTvTitle(searchScopeTitles[3]);
			pagePbBaoChe.setCommId(appContext.getCommunityId(commKey));
			pagePbBaoChe.resetPage();
			pagePbBaoChe.loadPage(2);
		}
	}

	@Override
	public void onDataLoaded(String action)
	{
		super.onDataLoaded(action);
		if (AppConstants.ACTION_PB_BAOCHE_DELETED.equals(action))
		{
			PbBaoCheInfos bbs = (PbBaoCheInfos) appContext.dataMap.get(action);
			if (null != bbs) pagePbBaoChe.removeInfo(bbs);
		}
		else if (AppConstants.ACTION_PB_BAOCHE_UPDATED.equals(action))
		{
			PbBaoCheInfos bbs = (PbBaoCheInfos) appContext.dataMap.get(action);
			if (null != bbs)
			{
				// Removes the stored copy of the post and then adds the updated one.
				pagePbBaoChe.removeInfo(bbs);
				pagePbBaoChe.addInfo(bbs);
			}

		}
	}

	@Override
	public void initViews()
	{
		super.initViews();
		pagePbBaoChe = new PagePbBaoChe(this);
		pagePbBaoChe.bindAdapter();

		// 添加搜索范围设置
		setScopeTitles(searchScopeTitles);
		actionBar.setTvTitle(searchScopeTitles[0]);

		// 添加内容页面
		contentLayout.addView(pagePbBaoChe);
	}

	@Override
	public void onSearchSubmit(String key)
	{
		super.onSearchSubmit(key);
		pagePbBaoChe.setKey(key);
		pagePbBaoChe.resetPage();
		pagePbBaoChe.reload();
		HideKeyboard(actionBar.searchEdt);
	}

	@Override
	protected void onLayoutReady()
	{
		super.onLayoutReady();
		// First load in mode 0, before any scope is chosen.
		pagePbBaoChe.loadPage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Only a picked school changes the scope, whatever the request code. A cancelled picker
		// leaves the scope unchanged.
		if (resultCode == RESULT_OK && data != null)
		{
			actionBar.setTvTitle(data.getStringExtra("commName"));
			pagePbBaoChe.setCommId(data.getStringExtra("commId"));
			pagePbBaoChe.setCityId(data.getStringExtra("cityId"));
			pagePbBaoChe.resetPage();
			pagePbBaoChe.loadPage(5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A restored instance closes at once and never reaches initViews.
		if(savedInstanceState!=null){
			finishActivity();
			return;
		}
		tag = "PbBaoCheSearchActivity";

		initViews();
	}

}
