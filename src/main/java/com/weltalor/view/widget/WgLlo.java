/*
 * A LinearLayout that paints its own rounded background in onDraw before its children. It also
 * holds the static drawRoundBg helper that WgFlo uses. The radius comes from the wg_corner integer
 * resource or setCorner. With round set, each global layout replaces it with half the current
 * height. The layout listener lives only while the view is attached, and size changes go to a
 * single-method listener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.weltalor.R;

/**
 * 圆角背景的 LinearLayout。背景色取自 WuKong 的第 0 项或 setBgColor，-99 表示不画背景。
 * setCornerSide 决定哪一侧的角是圆的：0 四角，1 只有上边两角，2 只有下边两角。
 */
public class WgLlo extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	private String TAG = "WgLlo";
	private Paint paint;
	/**
	 * -99 is the marker onDraw checks for no background.
	 */
	private int bgColor = -99;// 背景色
	private int corner = 0;// 圆角
	private int cornerSide = 0;// 圆角所在的边
	private boolean round = false;// 全圆
	private OnWgSizeChangedListener sizeListener;

	public WgLlo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the WuKong styleable is read as the background color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgLlo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgLlo(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// A layout draws nothing by default; the rounded background needs onDraw.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		corner = getResources().getInteger(R.integer.wg_corner);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and removing on detach keeps the layout listener tied to the
		// window's lifetime.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgColor != -99) {
			paint.setColor(bgColor);
			drawRoundBg(canvas, paint, getWidth(), getHeight(), corner, cornerSide);
		}
		super.onDraw(canvas);
	}

	/**
	 * Fills a w x h rectangle whose corners on the given side are rounded by radius r.
	 */
	static void drawRoundBg(Canvas canvas, Paint paint, int w, int h, int r, int side) {
		// The radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners. Side 1 rounds the first two corners, side 2 the last two, and any other value
		// all four.
		float[] radii;
		if (side == 1) {
			radii = new float[] { r, r, r, r, 0, 0, 0, 0 };
		} else if (side == 2) {
			radii = new float[] { 0, 0, 0, 0, r, r, r, r };
		} else {
			canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
			return;
		}
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	@Override
	public void onGlobalLayout() {
		if (round) {
			// Half the height makes the ends semicircles; a height of 60 gives a radius of 30.
			corner = getHeight() / 2;
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.onWgSizeChanged(w, h, oldw, oldh);
		}
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setCorner(int corners) {
		corner = corners;
		invalidate();
	}

	public void setCornerSide(int side) {
		cornerSide = side;
		invalidate();
	}

	public void setRound(boolean isRound) {
		round = isRound;
		// Requesting layout causes a layout pass, and onGlobalLayout then sets the corner from the
		// height.
		requestLayout();
	}

	public void setOnWgSizeChangedListener(OnWgSizeChangedListener listener) {
		sizeListener = listener;
	}

	/**
	 * Implementers receive the new and old width and height.
	 */
	public interface OnWgSizeChangedListener {
		void onWgSizeChanged(int w, int h, int oldw, int oldh);
	}
}
