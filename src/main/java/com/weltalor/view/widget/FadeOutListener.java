package com.weltalor.view.widget;

import android.view.View;
import android.view.animation.Animation;

import com.weltalor.R;

/**
 * End of a fade-out: WgLeftDrawer leaves the screen; on a WgNbItem the praise icon, having faded
 * out, comes back as praised.
 */
class FadeOutListener implements Animation.AnimationListener {
	private WgLeftDrawer drawer;
	private WgNbItem nbItem;

	FadeOutListener(WgLeftDrawer drawer) {
		this.drawer = drawer;
	}

	FadeOutListener(WgNbItem nbItem) {
		this.nbItem = nbItem;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		} else {
			nbItem.praiseIcon.clearAnimation();
			nbItem.praiseIcon.setBackgroundResource(R.drawable.praise1);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
