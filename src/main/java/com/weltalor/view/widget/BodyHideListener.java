package com.weltalor.view.widget;

import android.view.animation.Animation;

/**
 * Hides WgBbsItem's body once it has slid out, so onClick sees it collapsed.
 */
class BodyHideListener implements Animation.AnimationListener {
	private final WgBbsItem view;

	BodyHideListener(WgBbsItem view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.body.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
