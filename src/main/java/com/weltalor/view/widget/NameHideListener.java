/*
 * Ends WgBbsItem's slide-out of the name block by setting it GONE, so the block no longer takes
 * space once the animation stops.
 */
package com.weltalor.view.widget;

import android.view.animation.Animation;

/**
 * Hides WgBbsItem's name block once it has slid out.
 */
class NameHideListener implements Animation.AnimationListener {
	private final WgBbsItem view;

	NameHideListener(WgBbsItem view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.nameBlock.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
