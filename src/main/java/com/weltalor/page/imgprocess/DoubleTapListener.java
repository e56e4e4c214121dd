/*
 * Each double tap toggles the image browser's page index dots between visible and invisible, and
 * does nothing when the browser has no index view.
 */
package com.weltalor.page.imgprocess;

import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 双击图片（图片本身随之缩放）时切换页码导航点的显示，放大查看时不遮挡图片。
 */
public class DoubleTapListener implements ImageViewTouch.OnImageViewTouchDoubleTapListener
{
	private final ActivityImgsBrowser page;

	public DoubleTapListener(ActivityImgsBrowser page)
	{
		this.page = page;
	}

	@Override
	public void onDoubleTap()
	{
		if (page.pageIndex != null)
		{
			page.pageIndex.setVisibility(page.pageIndex.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
