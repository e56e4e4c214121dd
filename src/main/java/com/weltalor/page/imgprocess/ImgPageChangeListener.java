/*
 * Keeps the image browser's page index dots in step with the ViewPager by highlighting the dot of
 * each newly selected page; scroll progress and scroll state changes are ignored.
 */
package com.weltalor.page.imgprocess;

import android.support.v4.view.ViewPager;

/**
 * 翻页时更新页码导航点。
 */
public class ImgPageChangeListener implements ViewPager.OnPageChangeListener
{
	private final ActivityImgsBrowser page;

	public ImgPageChangeListener(ActivityImgsBrowser page)
	{
		this.page = page;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		page.pageIndex.setDotBg(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
