/*
 * Draws a centered row of page dots and highlights one of them. setPageSize rebuilds the dot list
 * and the child views together, then focuses the first dot. setDotBg moves the focus afterwards,
 * with dots indexed from 0. useAltDots picks between two drawable sets and is set only by the
 * two-argument constructor.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;

import java.util.ArrayList;
import java.util.List;

public class WgPageIndex extends LinearLayout {
	
	private int pageCount;
	private List<DotItem> dotViews = new ArrayList<DotItem>();
	private Context context;
	private boolean useAltDots;
	
	public WgPageIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	public WgPageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public WgPageIndex(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public WgPageIndex(Context context,boolean useAltDots) {
		super(context);
		this.useAltDots = useAltDots;
		this.context = context;
		init();
	}
	
	private void init(){

	}
	
	/**
	 * Resets every dot to the normal drawable, then marks pagePos as focused; pagePos must lie
	 * between 0 and pageCount-1. When useAltDots is true it uses dot_normal and dot_focused,
	 * otherwise the variants ending in 2.
	 */
	public void setDotBg(int pagePos){
		for(int i = 0;i < pageCount;i++){
			dotViews.get(i).setDotResource(useAltDots?R.drawable.dot_normal:R.drawable.dot_normal2);
		}
		dotViews.get(pagePos).setDotResource(useAltDots?R.drawable.dot_focused:R.drawable.dot_focused2);
	}
	
	/**
	 * pageSize must be at least 1, because the method ends by focusing dot 0.
	 */
	public void setPageSize(int pageSize){
		this.pageCount = pageSize;
		dotViews.clear();
		removeAllViews();
		for(int i = 0;i < pageSize;i++){
			DotItem dotView = new DotItem(context);
			dotViews.add(dotView);
			addView(dotView);
		}
		setDotBg(0);
	}
	
	private class DotItem extends FrameLayout{

		private ImageView dotImage;
		public DotItem(Context context) {
			super(context);
			// Each dot cell is fixed at 25 by 15 pixels, and the image inside it is centered at
			// its own size.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(25,15);
			params.gravity = Gravity.CENTER;
			WgPageIndex.this.setGravity(Gravity.CENTER);
			this.setLayoutParams(params);
			
			dotImage = new ImageView(context);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			dotImage.setLayoutParams(params2);
			addView(dotImage);
		}
		protected void setDotResource(int id){
			dotImage.setBackgroundResource(id);
		}
	}
}
