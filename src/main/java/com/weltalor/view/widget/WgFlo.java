/*
 * A FrameLayout that paints a rounded background with the same helper and corner rules as WgLlo.
 * The corner radius becomes half the height after each layout when round is set. With normal
 * measuring turned off, any positive fixed width or height replaces the parent's measure spec for
 * that side. Size changes are reported through both callback shapes of its own listener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.weltalor.R;

/**
 * 圆角背景的 FrameLayout，画法同 WgLlo。setViewSize 给出一个固定尺寸（0 表示该方向照常测量），
 * setScrollViewOnMeasure(false) 时 onMeasure 用这个固定尺寸，true 时照常测量。
 */
public class WgFlo extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	private Paint paint;
	/**
	 * -99 is the marker onDraw checks for no background.
	 */
	private int bgColor = -99;// 背景色
	private int corner = 0;// 圆角
	private int cornerSide = 0;
	private boolean round = false;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private boolean measureNormally = true;
	private OnWgSizeChangedListener sizeListener;

	public WgFlo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the WuKong styleable is read as the background color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgFlo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgFlo(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// A FrameLayout skips onDraw by default, so without this the background is never painted.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		corner = getResources().getInteger(R.integer.wg_corner);
		// Registered at construction, so onGlobalLayout runs after every layout pass of the view
		// tree.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgColor != -99) {
			paint.setColor(bgColor);
			// cornerSide 1 rounds only the top corners, 2 only the bottom ones, and any other
			// value all four.
			WgLlo.drawRoundBg(canvas, paint, getWidth(), getHeight(), corner, cornerSide);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, with fixedWidth 200 and fixedHeight 0, the width is forced to exactly 200
		// pixels and the height keeps the parent's spec.
		if (!measureNormally) {
			if (fixedWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
			}
			if (fixedHeight > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onGlobalLayout() {
		if (round) {
			// A pill shape: a height of 80 gives a corner radius of 40. invalidate repaints it
			// with the new radius.
			corner = getHeight() / 2;
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.onWgSizeChanged(w, h, oldw, oldh);
			// Both callbacks fire on every change; the default methods let a listener implement
			// only the one it needs.
			sizeListener.onWgSizeChanged(this, w, h);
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

	/** Sets the fixed size used while scroll-view measuring is off; returns this view. */
	public WgFlo setViewSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		return this;
	}

	public void setScrollViewOnMeasure(boolean normal) {
		measureNormally = normal;
		requestLayout();
	}

	public void setOnWgSizeChangedListener(OnWgSizeChangedListener listener) {
		sizeListener = listener;
	}

	/**
	 * 尺寸变化。实现 onWgSizeChanged（新旧尺寸，或只要 view 和新尺寸），或沿用旧名 OnWgSizeChanged。
	 */
	public interface OnWgSizeChangedListener {
		/**
		 * The four-int form forwards to the older OnWgSizeChanged name by default.
		 */
		default void onWgSizeChanged(int w, int h, int oldw, int oldh) {
			OnWgSizeChanged(w, h, oldw, oldh);
		}

		default void OnWgSizeChanged(int w, int h, int oldw, int oldh) {
		}

		/** 只关心新尺寸时实现这个 */
		default void onWgSizeChanged(View v, int w, int h) {
		}
	}
}
