package com.weltalor.page.personalblock;

import android.view.View;
import android.view.animation.Animation;

/**
 * The ads above the post list have faded out: they stay hidden until faded in again.
 */
class AdsFadeOutListener implements Animation.AnimationListener {
    final PbPostListActivity outer;

    AdsFadeOutListener(PbPostListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.adsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
