/*
 * Group search page that places a GroupListFragment in its body and, in initData, attaches a
 * layout-change listener to that body. It reuses the search-user layout.
 */
package com.weltalor.activity.msg;

import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

/**
 * 搜索我的群组页面
 * 
 */
@SuppressWarnings("deprecation")
public class SearchMyGroupActivity extends BaseActivity
{

	@BindView(id = R.id.a_search_body)
	private FrameLayout bodyLayout;
	@BindView(id = R.id.a_search_action_bar)
	WgActionBar actionBar;

	GroupListFragment groupFragment;

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("搜索我的群组");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new SearchGroupDialogListener(
				this));
		groupFragment = new GroupListFragment();
		replaceFragment(R.id.a_search_body, groupFragment);
	}

	@Override
	protected void initData()
	{
		super.initData();
		
		// The listener watches the same body frame that holds the fragment.
		bodyLayout.addOnLayoutChangeListener(new SearchGroupLayoutChangeListener(this));
		
	}



	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_search_user;
	}

}
