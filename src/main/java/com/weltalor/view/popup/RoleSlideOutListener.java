package com.weltalor.view.popup;

import android.animation.Animator;

/**
 * Slide-out of DlgShowRole's body after "know": once the body is gone, the popup closes.
 */
class RoleSlideOutListener implements Animator.AnimatorListener {
	private final DlgShowRole dlg;

	RoleSlideOutListener(DlgShowRole dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		dlg.dismiss();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
