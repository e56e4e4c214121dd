package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weltalor.R;

import chat.expression.widget.BaseActionBar;

public class WgActionBar extends BaseActionBar {

	public WgActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WgActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WgActionBar(Context context) {
		super(context);
	}

	@Override
	protected void init(AttributeSet attrs) {
		super.init(attrs);
		// The title and both side texts use white styles; the title's is the larger one.
		titleText.setTextAppearance(context, R.style.TEXT_WHITE_34PX_100A);
		leftText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
		rightText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
	}

	/**
	 * When disabled, the side text dims to 26% opacity and its layout stops taking clicks;
	 * enabling restores full opacity. setRightEnable does the same for the right side.
	 */
	public void setLeftEnable(boolean flag) {
		if (!flag) {
			leftText.setAlpha(0.26f);
		} else {
			leftText.setAlpha(1f);
		}
		leftLayout.setEnabled(flag);
	}

	public void setRightEnable(boolean flag) {
		if (!flag) {
			rightText.setAlpha(0.26f);
		} else {
			rightText.setAlpha(1f);
		}
		rightLayout.setEnabled(flag);
	}
}
