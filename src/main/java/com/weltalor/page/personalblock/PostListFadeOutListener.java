package com.weltalor.page.personalblock;

import android.view.View;
import android.view.animation.Animation;

/**
 * The ads container of the second-hand list is hidden once it has faded out.
 */
class PostListFadeOutListener implements Animation.AnimationListener {
	final PbSecondHandPostListActivity outer;

	PostListFadeOutListener(PbSecondHandPostListActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.adsBarContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
