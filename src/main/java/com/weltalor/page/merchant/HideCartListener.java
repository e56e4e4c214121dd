package com.weltalor.page.merchant;

import android.view.View;
import android.view.animation.Animation;

/**
 * The cart of the goods list has slid out: it is hidden until shown again.
 */
class HideCartListener implements Animation.AnimationListener {
	final MctAllGoodsActivity outer;

	HideCartListener(MctAllGoodsActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.cart.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
