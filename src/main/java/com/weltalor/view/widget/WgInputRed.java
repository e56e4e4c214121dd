/*
 * A clickable row for a required choice: a red asterisk, then a text that shows the chosen value.
 * Tapping anywhere on the row calls the listener with this widget.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

import wk.frame.view.widget.InputWidget;

/**
 * 必填的选择项：左边红色星号，右边显示选中的值（没有值时显示 android:hint）。点整行通知 OnInputClickListener，
 * 交出的是这个控件本身，调用者按它的 id 区分。
 */
public class WgInputRed extends LinearLayout implements View.OnClickListener {

	private TextView valueView;
	/**
	 * Receives the widget itself, not the text.
	 */
	private InputWidget.OnInputClickListener inputListener;

	public WgInputRed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public WgInputRed(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WgInputRed(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		TextView mark = new TextView(context);
		mark.setText("*");
		mark.setTextColor(Color.RED);
		addView(mark);
		valueView = new TextView(context);
		valueView.setTextAppearance(context, R.style.TEXT_BLACK_30PX_87A);
		valueView.setPadding(pad / 2, 0, 0, 0);
		// Only the attribute constructors read the hint; the plain constructor leaves the value
		// text without one.
		if (attrs != null) {
			// A one-item attribute array, so index 0 is android:hint.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
			valueView.setHint(a.getText(0));
			a.recycle();
		}
		// Zero width with weight 1 gives the value text all the width left after the asterisk.
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The listener is set on the whole row, so taps on either text reach onClick.
		setOnClickListener(this);
	}

	public void setEditStr(String text) {
		valueView.setText(text);
	}

	public String getEditStr() {
		// Returns the entered text only; with none set it returns an empty string, never the hint.
		return valueView.getText().toString();
	}

	public void setOnInputClickListener(InputWidget.OnInputClickListener listener) {
		inputListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (inputListener != null) {
			inputListener.onInputClick(this);
		}
	}
}
