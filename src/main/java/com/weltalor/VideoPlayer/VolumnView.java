/*
 * A custom bar drawn straight onto the canvas. setProgress clamps the value and requests a redraw,
 * onMeasure asks for 160 by 8 dp unless the parent fixes the size, and onDraw paints the track and
 * then the fill.
 */
package com.weltalor.VideoPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of the volume toast: a dark track filled from the left by the volume, 0 to 100.
 */
public class VolumnView extends View {

	private float progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VolumnView(Context context) {
		super(context);
	}

	public VolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgress(float progress) {
		// The value is clamped to 0..100, so 130 draws as 100 and -5 draws as 0.
		this.progress = Math.max(0F, Math.min(100F, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(DisplayUtil.dpToPx(getContext(), 160F), widthMeasureSpec);
		int height = resolveSize(DisplayUtil.dpToPx(getContext(), 8F), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#80000000"));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		// The fill width is proportional: at progress 40 on a bar 400 px wide, it ends at 160 px.
		canvas.drawRect(0, 0, getWidth() * progress / 100F, getHeight(), paint);
	}
}
