package com.weltalor.view.widget;

import android.animation.Animator;

/**
 * When WgLeftDrawer's panel has finished sliding out, the content behind it is no longer dimmed and the
 * drawer's listener hears of the change.
 */
class CloseAnimListener implements Animator.AnimatorListener {
	private final WgLeftDrawer drawer;

	CloseAnimListener(WgLeftDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		drawer.setBackgroundColor(0);
		if (drawer.drawerListener != null) {
			drawer.drawerListener.onDrawerStateChanged();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
