/*
 * Draws a filled circle, diameter pixels across, at the top left of the view, and white text over
 * it; a TextView child is also added.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltalor.global.AppContext;

/**
 * 圆圈形状的标签
 * 
 * 
 */
public class WgTagRound extends FrameLayout {
	private String text;
	private Context context;
	private int textX = 0, textY = 0;
	private Paint circlePaint, textPaint;
	private int diameter;
	private AppContext appContext;
	private TextView label;

	public WgTagRound(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public WgTagRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgTagRound(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();

		label = new TextView(context);
		addView(label);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.getFontMetrics();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The centre and the radius are both diameter / 2, so the circle just fits a square of
		// that width at the top left. With diameter 40, the centre is at (20, 20) and the radius
		// is 20.
		canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, circlePaint);
		canvas.drawText(text, textX, textY, textPaint);
	}
}
