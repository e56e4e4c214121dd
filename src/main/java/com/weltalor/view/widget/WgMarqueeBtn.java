/*
 * Button that keeps its text on one line and scrolls it as a marquee when it does not fit. Each
 * constructor runs init to turn this on.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 单行按钮，文字放不下时跑马灯滚动。
 */
public class WgMarqueeBtn extends Button {

	public WgMarqueeBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WgMarqueeBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgMarqueeBtn(Context context) {
		super(context);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 keeps the marquee running without end, and the selected state lets
		// it start without a touch.
		setMarqueeRepeatLimit(-1);
		setSelected(true);
	}

	/** Marquee runs only on a focused view, so the button always reports focus. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
