/*
 * Only the end callback acts, calling dismiss on the menu this listener was built with. The start
 * and repeat callbacks do nothing, so the dialog stays open for the whole animation.
 */
package com.weltalor.view.popup;

import android.view.animation.Animation;

/**
 * Closes DlgImgMenu once its body has slid out.
 */
class ImgMenuHideListener implements Animation.AnimationListener {
	private final DlgImgMenu menu;

	ImgMenuHideListener(DlgImgMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
