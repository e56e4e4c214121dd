/*
 * Closes the image browser on a confirmed single tap, which is reported apart from the taps of a
 * double tap.
 */
package com.weltalor.page.imgprocess;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * 单击图片关闭浏览页。
 */
public class SingleTapListener implements ImageViewTouch.OnImageViewTouchSingleTapListener
{
	private final ActivityImgsBrowser page;

	public SingleTapListener(ActivityImgsBrowser page)
	{
		this.page = page;
	}

	@Override
	public void onSingleTapConfirmed()
	{
		page.finish();
	}
}
