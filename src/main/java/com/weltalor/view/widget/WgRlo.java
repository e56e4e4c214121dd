/*
 * RelativeLayout that paints a rounded background in its own colour before its normal drawing. The
 * colour comes from the first attribute of the WuKong styleable or from setBgColor, and the radius
 * from the wg_corner integer resource or setCorner. Both setters redraw the view.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weltalor.R;

/**
 * 圆角背景的 RelativeLayout，画法同 WgLlo。
 */
public class WgRlo extends RelativeLayout {

	private Paint paint;
	/**
	 * -99 means no colour, and onDraw then paints no background.
	 */
	private int bgColor = -99;// 背景色
	private int corner = 0;// 圆角

	public WgRlo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the WuKong styleable is read as the colour; if it is unset, the -99 default
		// keeps the background off.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgRlo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgRlo(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// A ViewGroup skips onDraw by default; this turns it back on so the background is painted.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		corner = getResources().getInteger(R.integer.wg_corner);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgColor != -99) {
			paint.setColor(bgColor);
			WgLlo.drawRoundBg(canvas, paint, getWidth(), getHeight(), corner, 0);
		}
		// The background is drawn first so that anything super draws lies on top of it.
		super.onDraw(canvas);
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setCorner(int corners) {
		corner = corners;
		invalidate();
	}
}
