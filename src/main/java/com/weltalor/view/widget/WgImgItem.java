/*
 * Image tile with a delete badge: a centre-cropped image fills the frame, and a delete icon sits
 * in the top-right corner, inset by the img_gap dimension from the top and the right.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;

/**
 * 带删除按钮
 */
public class WgImgItem extends FrameLayout implements View.OnTouchListener {

	private ImageView ivDelete;
	private ImageView ivBg;

	public WgImgItem(Context context) {
		super(context);

		ivBg = new ImageView(context);
		ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(ivBg);

		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.img_gap);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.img_gap);
		
		ivDelete = new ImageView(context);
		ivDelete.setBackgroundResource(R.drawable.btn_delete);
		ivDelete.setOnTouchListener(this);
		ivDelete.setLayoutParams(params);
		ivDelete.setTag(getId());
		addView(ivDelete);
	}
	
	public ImageView getIvBg(){
		return ivBg;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the delete icon schedules the delete handling 300 ms later on this view's
		// message queue; returning false leaves the touch event unconsumed.
		if(v == ivDelete){
			//延迟0.3秒
			postDelayed(new TouchDelayRunnable(this), 300);
		}
		return false;
	}

	/**
	 * Only the background image is sized, to a size by size square; the delete icon keeps its
	 * wrap-content size.
	 */
	public void setSize(int size) {
		LayoutParams params = new LayoutParams(size, size);
		ivBg.setLayoutParams(params);
	}
	
	
}
