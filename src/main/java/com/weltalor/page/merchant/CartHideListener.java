package com.weltalor.page.merchant;

import android.view.View;
import android.view.animation.Animation;

/**
 * The cart of the shop page has slid out: it is hidden and the bottom bar it covered comes back.
 */
class CartHideListener implements Animation.AnimationListener {
	final MctMainPageActivity outer;

	CartHideListener(MctMainPageActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.cart.setVisibility(View.GONE);
		outer.bottomBlock.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
