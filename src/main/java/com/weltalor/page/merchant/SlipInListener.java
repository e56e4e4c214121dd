package com.weltalor.page.merchant;

import android.view.View;
import android.view.animation.Animation;

/**
 * The cart has slid in: the padding below the list appears so the last goods stay reachable above
 * it.
 */
class SlipInListener implements Animation.AnimationListener {
	final MctAllGoodsActivity outer;

	SlipInListener(MctAllGoodsActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.padding.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
