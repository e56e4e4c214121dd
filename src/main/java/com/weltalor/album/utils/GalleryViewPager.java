/*
 * ViewPager whose child scroll check defers to TouchImageView.canScrollHorizontally(dx) for image
 * children, so an image that can still pan keeps the drag instead of the pager turning the page;
 * other children use the default check.
 */
package com.weltalor.album.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class GalleryViewPager extends ViewPager{

	public GalleryViewPager(Context context){
		this(context , null);
	}
	
	public GalleryViewPager(Context context , AttributeSet attrs){
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected boolean canScroll(View view, boolean checkV, int dx, int x, int y){
		if (view instanceof TouchImageView){
			return ((TouchImageView) view).canScrollHorizontally(dx);
		}
		return super.canScroll(view, checkV, dx, x, y);
	}
}
