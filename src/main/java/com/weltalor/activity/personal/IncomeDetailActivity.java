/*
 * Shows income details as a two-tab pager. Two separate IncomeDetailFragment instances sit behind
 * a tab strip whose titles name money income and coin income. The fragment list and the title
 * array are paired by index, so the first fragment is shown under the first title. The tab strip
 * is attached last, once the pager already has its adapter.
 */
package com.weltalor.activity.personal;

import android.support.v4.view.ViewPager;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.BaseFragment;
import wk.frame.fragment.adapter.FragmentTabAdapter;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * @Description 收支详情
 */
public class IncomeDetailActivity extends BaseActivity {
	@BindView(id = R.id.a_income_detail_header)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.a_income_detail_viewpager)
	private ViewPager viewPager;
	@BindView(id = R.id.a_income_detail_action_bar)
	private WgActionBar actionBar;
	private IncomeDetailFragment firstFragment;
	private IncomeDetailFragment secondFragment;
	/**
	 * The order of this list is the tab order, and it must stay aligned with the titles passed to
	 * setTitles.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	@Override
	protected void initHeader() {
		super.initHeader();
	}

	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("收支详情");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new IncomeDetailActionListener(this));
		// Both tabs use the same fragment class with no distinguishing setup, so each tab is a
		// fresh, independent instance.
		firstFragment = new IncomeDetailFragment();
		secondFragment = new IncomeDetailFragment();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		FragmentTabAdapter mAdapter = new FragmentTabAdapter(context, getSupportFragmentManager());
		// The two titles match fragments.get(0) and fragments.get(1) by position.
		mAdapter.setTitles(new String[]{"金钱收益(元)","金币收益(金币)"});
		viewPager.setAdapter(mAdapter);
		mAdapter.setFragments(fragments);
		tabStrip.setTabTextStyles(R.style.TEXT_BLACK_30PX_87A, R.style.TEXT_BLACK_30PX_87A);
		// This is called after viewPager.setAdapter and setFragments, so the strip is bound to a
		// pager that already has its adapter.
		tabStrip.setViewPager(viewPager);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_income_detail;
	}

}
