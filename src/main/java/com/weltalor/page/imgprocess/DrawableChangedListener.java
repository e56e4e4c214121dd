/*
 * Calls the browser page's postSecondaryMessage whenever the touch image view receives a non-null
 * drawable; changes to a null drawable are ignored.
 */
package com.weltalor.page.imgprocess;

import android.graphics.drawable.Drawable;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 图片显示出来后关闭加载框。
 */
public class DrawableChangedListener implements ImageViewTouchBase.OnDrawableChangeListener
{
	private final ActivityImgsBrowser page;

	public DrawableChangedListener(ActivityImgsBrowser page)
	{
		this.page = page;
	}

	@Override
	public void onDrawableChanged(Drawable drawable)
	{
		if (drawable != null)
		{
			page.postSecondaryMessage();
		}
	}
}
