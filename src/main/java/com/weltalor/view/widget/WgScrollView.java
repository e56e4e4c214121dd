/*
 * Scroll view that can paint a rounded background in a chosen colour and can be locked so it stops
 * intercepting its children's touches. The colour comes from the first WuKong attribute when built
 * from XML with two arguments, or later from setBgColor. The other constructors leave it unset.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Toast;

import com.weltalor.R;

/**
 * RoundedScrollView
 * 
 */
public class WgScrollView extends ScrollView {

	/**
	 * -99 marks "no background", so a colour whose int value is -99 is never painted.
	 */
	private int bgColor = -99;
	private int viewWidth = -1;
	private int viewHeight = -1;
	private int cornerRadius = 0;// 圆角半径

	private Paint paint;
	/** true 时不拦截触摸事件 */
	private boolean locked;

	public WgScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WgScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
		this.invalidate();
	}

	public WgScrollView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Clears any plain background so only the rounded shape shows.
		this.setBackgroundColor(0);
		paint = new Paint();
		paint.setAntiAlias(true);
		// The radius resource is used directly as pixels in drawRoundRect.
		cornerRadius = getResources().getInteger(R.integer.wg_corner);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgColor != -99) {
			paint.setColor(bgColor);
			viewWidth = getWidth();
			viewHeight = getHeight();
			canvas.save();
			// Shifting by the scroll offset pins the rectangle to the visible area rather than the
			// top of the content.
			canvas.translate(getScrollX(), getScrollY());
			RectF mInnerRect = new RectF(0, 0, viewWidth, viewHeight);
			canvas.drawRoundRect(mInnerRect, cornerRadius, cornerRadius, paint);
			canvas.restore();
		}

		super.onDraw(canvas);
	}

	public void setBgColor(int color) {
		this.bgColor = color;
		this.invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked the view never intercepts, so children receive every touch and no scroll
		// drag starts here.
		if (locked)
			return false;

		// An IllegalArgumentException from the framework's intercept is caught, shown as a toast
		// and treated as no intercept.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Toast.makeText(getContext(), "报错了", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}
}
