/*
 * Draws one anti-aliased circle outline whose stroke width is kept in dp and converted to pixels
 * on every draw. setColor redraws at once, while setStrokeWidth only stores the value for the next
 * draw.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WgRingView extends View {

	private final Context context;

	private final Paint paint;

	private float strokeWidth = 0.5f;

	/**
	 * Alpha is 0, so nothing is visible until setColor gives a visible colour.
	 */
	private int color = 0x00FFFFFF;

	public WgRingView(Context context) {
		this(context, null);
	}

	public WgRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * dp 转成 px
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; 0.5 dp at density 3 gives 1.5
		// + 0.5 = 2 px.
		return (int) (dp * scale + 0.5f);
	}

	public int getColor() {
		return color;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The width alone gives both centre coordinates and the radius, so the circle fits a
		// square view.
		int position = getWidth() / 2;
		paint.setAntiAlias(true);
		paint.setColor(color);
		int strokePx = dpToPx(context, strokeWidth);
		paint.setStrokeWidth(strokePx);
		paint.setStyle(Paint.Style.STROKE);
		// Pulling the radius in by half the stroke keeps the outline inside the view; width 100
		// with a 2 px stroke gives centre 50 and radius 49.
		canvas.drawCircle(position, position, position - strokePx / 2f, paint);
		super.onDraw(canvas);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
