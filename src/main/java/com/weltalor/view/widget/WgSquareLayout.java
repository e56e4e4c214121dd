/*
 * A RelativeLayout that makes its height equal to its width when measured.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WgSquareLayout extends RelativeLayout {


	public WgSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WgSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgSquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = this.getMeasuredWidth();
		int childHeightSize = this.getMeasuredHeight();

		// 高度取宽度，保持正方形
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);

		// The exact width spec is passed for both dimensions, so a 300-pixel width with any height
		// request lays out the children in a 300 by 300 square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
