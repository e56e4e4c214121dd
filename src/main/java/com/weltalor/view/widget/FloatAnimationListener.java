package com.weltalor.view.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the hide animation of WgCreatePostFloat ends, the float is taken out of the layout so the
 * invisible button no longer catches touches.
 */
class FloatAnimationListener implements Animation.AnimationListener {
	private final WgCreatePostFloat view;

	FloatAnimationListener(WgCreatePostFloat view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
