/*
 * ListView that can paint its own rounded background. When a background colour is set, onDraw
 * fills a rounded rectangle the size of the view before the list draws over it. The radius comes
 * from the wg_corner integer unless setCorner changes it, and in round mode a layout pass resets
 * it to half the height. Size changes are passed to an optional listener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.weltalor.R;

/**
 * listview 自定义
 */
public class WgListView extends ListView implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private String TAG = "WgLlo";
	private Paint paint;
	/**
	 * -99 is the "no colour" sentinel, so a colour whose int value is -99 cannot be drawn.
	 */
	private int bgColor = -99;// 背景色
	private int width = -1;
	private int height = -1;
	private int corner = 0;// 圆角
	private boolean round = false;// 全圆
	private OnViewSizeChangedListener sizeListener;

	public WgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WuKong);
		// Only this constructor reads the XML attribute, taking the first attribute of the WuKong
		// styleable.
		bgColor = a.getColor(0, -99);
		a.recycle();
		initView();
	}

	public WgListView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setFadingEdgeLength(0);
		// A transparent background, together with the zero cache colour hint below, lets the
		// rounded shape show through, also while scrolling.
		setBackgroundColor(0x000);
		paint = new Paint();
		paint.setAntiAlias(true);
		corner = getResources().getInteger(R.integer.wg_corner);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		setCacheColorHint(0);
		setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (bgColor != -99) {
			paint.setColor(bgColor);
			width = getWidth();
			height = getHeight();
			canvas.save();
			canvas.drawRoundRect(new RectF(0, 0, width, height), corner,
					corner, paint);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	@Override
	public void onGlobalLayout() {
		if (round) {
			// Example: a height of 120 gives a corner of 60, so both ends become semicircles. The
			// listener is never removed, so this runs after every layout.
			corner = getHeight() / 2;
			invalidate();

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeListener != null){
			sizeListener.onViewSizeChanged(w,h,oldw,oldh);
		}
	}
	
	public interface OnViewSizeChangedListener{
		void onViewSizeChanged(int w, int h, int oldw, int oldh);
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setCorner(int corners) {
		corner = corners;
		invalidate();

	}
	
	public void setOnWgSizeChangedListener(OnViewSizeChangedListener listener){
		sizeListener = listener;
	}

	public void setRound(boolean isRound) {
		round = isRound;
		// requestLayout leads to a layout pass, which reaches onGlobalLayout and recomputes the
		// corner.
		requestLayout();
	}
}
