package com.weltalor.view.widget;

import android.view.animation.Animation;

/**
 * After a drag of WgLeftDrawer settles, its panel shows again at its new place and the drawer's listener hears of the change.
 */
class SlideEndListener implements Animation.AnimationListener {
	private final WgLeftDrawer view;

	SlideEndListener(WgLeftDrawer view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.contentLayout.setVisibility(android.view.View.VISIBLE);
		if (view.drawerListener != null) {
			view.drawerListener.onDrawerStateChanged();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
