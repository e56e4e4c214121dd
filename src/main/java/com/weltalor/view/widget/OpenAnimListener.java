package com.weltalor.view.widget;

import android.animation.Animator;

/**
 * When WgLeftDrawer's panel has finished sliding in, the content behind it is dimmed and the
 * drawer's listener hears of the change.
 */
class OpenAnimListener implements Animator.AnimatorListener {
	private final WgLeftDrawer drawer;

	OpenAnimListener(WgLeftDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		drawer.setBackgroundColor(0x30000000);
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
