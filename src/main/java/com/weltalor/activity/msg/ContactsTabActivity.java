/*
 * Hosts three tabbed pages in a ViewPager with a sliding tab strip above it. initActionBar builds
 * the fragments, pairs them with tabTitles by index, and wires up the pager and strip. initView
 * then jumps to the tab chosen by a code received in onTagData. Broadcast messages are passed on
 * to the fragments.
 */
package com.weltalor.activity.msg;

import android.support.v4.view.ViewPager;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;
import wk.frame.app.BaseFragment;
import wk.frame.fragment.adapter.FragmentTabAdapter;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通讯录主页面：关注、好友、收藏
 * */
@SuppressWarnings("deprecation")
public class ContactsTabActivity extends BaseActivity
{
	@BindView(id = R.id.wg_contacts_actionbar)
	private WgActionBar contactsActionBar;
	@BindView(id = R.id.wg_pager_tab_strip)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.wg_pager_body)
	private ViewPager pager;

	/**
	 * The order must match the fragments added in initActionBar: follow, friends, favourites.
	 */
	private String[] tabTitles = new String[] { "关注", "好友", "收藏" };
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private FragmentTabAdapter pagerAdapter;
	/**
	 * Tab code from the launch tag. It stays 0 when no tag data arrives, which matches no case and
	 * leaves the pager on its default page.
	 */
	private int initialTab;

	@Override
	public void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.fm_contacts_tab;
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		fragments.add(new FollowFragment());
		fragments.add(new ContactsFragment());
		fragments.add(new CollectWebActivity());

		pagerAdapter = new FragmentTabAdapter(context, getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		pagerAdapter.setTitles(tabTitles);

		pager.setAdapter(pagerAdapter);
		tabStrip.setTabTextStyles(R.style.TEXT_BLACK_30PX_87A, R.style.TEXT_ORANGE_30PX_100A);
		tabStrip.setViewPager(pager);

		contactsActionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		contactsActionBar.setOnWgActionBarBaseListener(new ContactsTabSelectListener(this));
	}

	@Override
	public void onTagData(String tag, Object[] data)
	{
		super.onTagData(tag, data);
		if (data != null && data.length > 0)
		{
			// Must be an Integer. Any other type throws a ClassCastException.
			initialTab = (Integer) data[0];
		}
	}

	@Override
	protected void initView()
	{
		super.initView();
		// Codes 10, 11 and 12 select tabs 0, 1 and 2 without a scroll animation. This relies on
		// the adapter set in initActionBar.
		switch (initialTab)
		{
		case 10:
			pager.setCurrentItem(0, false);
			break;
		case 11:
			pager.setCurrentItem(1, false);
			break;
		case 12:
			pager.setCurrentItem(2, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(String tag, Object[] obj)
	{
		super.onMessage(tag, obj);
		for (BaseFragment fragment : fragments)
		{
			if (fragment != null && fragment.stopped)
				fragment.onStringEvent(tag, obj);
		}
	}

}
