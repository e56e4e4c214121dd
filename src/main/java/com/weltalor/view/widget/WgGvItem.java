/*
 * Holds one ImageView inside a FrameLayout. setImageSize gives the image view a fixed width and
 * height centered in this frame, and getiView hands the image view to callers to fill. Until
 * setImageSize is called, the image view keeps the default params from addView.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WgGvItem extends FrameLayout {
	private Context context;

	private ImageView imageView;

	public WgGvItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WgGvItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgGvItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init(){
		imageView = new ImageView(context);
		addView(imageView);
	}

	public void setImageSize(int width,int height){  //设置imageV在view中居中
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);
	}

	public ImageView getiView() {
		return imageView;
	}

}
