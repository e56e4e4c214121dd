/*
 * Search page for friends or followed users. It hosts a SearchUserFragment configured with a
 * search type taken from the launch tag, and watches its body for layout changes.
 */
package com.weltalor.activity.msg;

import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

/**
 * 搜索好友页面
 * 
 */
@SuppressWarnings("deprecation")
public class SearchUserActivity extends BaseActivity
{
	@BindView(id = R.id.a_search_action_bar)
	WgActionBar actionBar;
	@BindView(id = R.id.a_search_body)
	private FrameLayout bodyLayout;

	SearchUserFragment searchFragment;

	private int searchType = 0;

	@Override
	public void onTagData(String tag, Object[] data)
	{
		super.onTagData(tag, data);
		// data must hold an Integer at index 0. The default of 0 applies only if this method is
		// never called.
		searchType = (Integer) data[0];

	}

	@Override
	protected void initView()
	{
		super.initView();
		// Type 4 gives the friend-search title. Every other value gives the followed-users title.
		actionBar.setTitle(searchType == 4 ? "搜索好友"
				: "搜索关注的人");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new SearchUserDialogListener(
				this));
		searchFragment = new SearchUserFragment();
		// The type is set on the fragment before the fragment is attached.
		searchFragment.setSearchType(searchType);
		replaceFragment(R.id.a_search_body, searchFragment);
	}

	@Override
	protected void initData()
	{
		super.initData();
		// The listener watches the same body frame that holds the fragment.
		bodyLayout.addOnLayoutChangeListener(new SearchUserLayoutChangeListener(this));
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_search_user;
	}

}
