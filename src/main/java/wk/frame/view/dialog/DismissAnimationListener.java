/*
 * Animation listener that dismisses the owning ImageMenuPopup when the slide-out animation ends;
 * start and repeat events are ignored.
 */
package wk.frame.view.dialog;

import android.view.animation.Animation;

/**
 * 滑出动画结束后关闭弹出菜单
 */
class DismissAnimationListener implements Animation.AnimationListener {
    final ImageMenuPopup owner;

    DismissAnimationListener(ImageMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
