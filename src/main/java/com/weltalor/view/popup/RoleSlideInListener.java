package com.weltalor.view.popup;

import android.animation.Animator;
import android.view.View;

/**
 * Slide-in of DlgShowRole's body: the body is made visible as the slide starts.
 */
class RoleSlideInListener implements Animator.AnimatorListener {
	private final DlgShowRole dlg;

	RoleSlideInListener(DlgShowRole dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		dlg.bodyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
