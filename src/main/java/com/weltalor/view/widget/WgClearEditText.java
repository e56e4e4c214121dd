/*
 * An EditText whose right-hand compound drawable acts as a clear button. onFocusChange and
 * onTextChanged keep the icon shown only while the field has focus and holds text. A touch
 * released over the icon empties the field.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weltalor.R;

/**
 * @ClassName: WgClearEditText
 * @Description: 带清除按钮的输入框
 */

public class WgClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable clearIcon;
	private boolean hasFocus;

	public WgClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	public WgClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public WgClearEditText(Context context) {
		this(context, null);
	}

	/**
	 * Uses the right drawable from XML if one is set, otherwise a default. The bounds must be set
	 * by hand because setCompoundDrawables draws a drawable at the bounds it already has.
	 */
	private void initClearIcon() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.delete_selector);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit area runs from the inner edge of the drawable area to the start of the
				// right padding. With width 400, total right padding 60 and padding 10, an x
				// between 340 and 390 clears the text. That change then hides the icon again
				// through onTextChanged.
				boolean isTouched = event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight());
				if (isTouched) {
					setText("");
				}
			}
		}
		// The event still reaches EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps the left, top and bottom drawables and swaps only the right one.
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

}
