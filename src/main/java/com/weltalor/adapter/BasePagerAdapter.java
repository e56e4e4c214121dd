/*
 * Leaves page creation and removal to subclasses. The identity match means instantiateItem must
 * return the very view it adds.
 */
package com.weltalor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * ViewPager 适配器的基类。页面就是视图本身，所以 isViewFromObject 比较的是同一个对象。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
