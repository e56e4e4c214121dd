/*
 * Shows a horizontally scrolling strip of photos built in code inside a single LinearLayout row.
 * setImgInfos reads the size and margins stored by setItemParams while it creates each ImageView,
 * so setItemParams must be called first to affect the next set of photos. Each photo's tag holds
 * its index, and onClick passes that index to the registered AppEventListener.
 */
package com.weltalor.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.global.App;

import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.bean.ImgInfo;
import wk.frame.util.UrlUtils;

/**
 * 一排可横向滑动的照片。setItemParams 给出每张的大小和四边间距，setImgInfos 给出照片；
 * 点第几张就以 onEvent(0, {位置}) 通知 setiUniversal 给的监听。
 */
public class BarPhoto extends HorizontalScrollView implements View.OnClickListener {

	private App app;
	private LinearLayout row;
	private AppEventListener universal;
	private int itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	public BarPhoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BarPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarPhoto(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		app = (App) context.getApplicationContext();
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView may host only one direct child, so every photo goes into this row
		// rather than into the scroll view itself.
		addView(row);
	}

	public void setiUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	/** Size of each photo and its margins (left, top, right, bottom), for photos set afterwards. */
	public void setItemParams(int width, int height, int left, int top, int right, int bottom) {
		itemWidth = width;
		itemHeight = height;
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	/** Replaces the photos; each view's tag is its position. */
	public void setImgInfos(List<ImgInfo> imgInfos) {
		// Old photos are removed first, so setting a list of three after a list of five leaves
		// exactly three views.
		row.removeAllViews();
		for (int i = 0; i < imgInfos.size(); i++) {
			ImageView photo = new ImageView(getContext());
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			row.addView(photo, params);
			photo.setTag(i);
			photo.setOnClickListener(this);
			// The square URL is built with itemWidth, so the requested image size follows the
			// width set by setItemParams.
			app.displayImage(UrlUtils.buildSquareUrl(imgInfos.get(i).getImgUrl(), 0, itemWidth), photo);
		}
	}

	@Override
	public void onClick(View v) {
		if (universal != null) {
			// Sends event code 0 with a one-element array holding the Integer position; tapping
			// the third photo, for example, sends {2}. With no listener set, a tap does nothing.
			universal.onEvent(0, new Object[] { v.getTag() });
		}
	}
}
