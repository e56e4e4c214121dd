/*
 * A horizontal row built in code: a title taken from the XML android:text on the left, and a state
 * label on the right. setFinish switches the label's text and style, and turns the row's
 * clickability off once the task is done.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 赚钱任务的一行：任务名（android:text）在左，右边是状态，未完成为“去完成”，完成后为“已完成”且不能再点。
 */
public class WgMoneyTaskItem extends LinearLayout {

	private TextView titleView;
	private TextView stateView;

	public WgMoneyTaskItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public WgMoneyTaskItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WgMoneyTaskItem(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		if (attrs != null) {
			// The text attribute is read only when the row is inflated from XML; a row made in
			// code starts with an empty title.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			titleView.setText(a.getText(0));
			a.recycle();
		}
		// Width 0 with weight 1 lets the title take all the width the state label leaves, so the
		// label stays at the right edge.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		stateView = new TextView(context);
		stateView.setTextAppearance(context, R.style.TEXT_ORANGE_30PX_100A);
		addView(stateView);
		// Every row starts unfinished and clickable.
		setFinish(false);
	}

	public void setFinish(boolean finish) {
		stateView.setText(finish ? "已完成" : "去完成");
		stateView.setTextAppearance(getContext(), finish ? R.style.TEXT_BLACK_24PX_54A : R.style.TEXT_ORANGE_30PX_100A);
		// setOnClickListener makes a view clickable again, so set the listener before calling
		// setFinish(true), or a finished row can be clicked.
		setClickable(!finish);
	}
}
