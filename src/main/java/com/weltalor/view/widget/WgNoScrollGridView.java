package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid for use inside a scrolling parent. It grows to fit every row.
 */
public class WgNoScrollGridView extends GridView {
	
	public WgNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shift by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its mode bits.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an unbounded height so the grid shows all rows without scrolling
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
