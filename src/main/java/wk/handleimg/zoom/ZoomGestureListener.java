/*
 * Turns gestures from ZoomGestureDetector into changes of the ZoomImageView's drawMatrix. Each
 * moving handler first calls updateMatrixValues to refresh currentScale and the translation.
 * Scroll and pinch then edit the matrix directly, while double tap, fling and the end of a pinch
 * start a ZoomAnimation or FlingAnimation after clearing the running one. Offsets pass through
 * ZoomImageView's static limit helpers, and once gesturesLocked is set, scroll and fling return
 * false.
 */
package wk.handleimg.zoom;

import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

class ZoomGestureListener extends ZoomGestureDetector.SimpleListener {

    final ZoomImageView view;

    ZoomGestureListener(ZoomImageView zoomImageView) {
        this.view = zoomImageView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Single tap and long press are forwarded as the view's own click events so that ordinary
        // click listeners still fire.
        return view.performClick();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 更新缩放值
        view.updateMatrixValues();

        // 暂定双击该图像时恢复大小或放大到最大
        float minScale = view.getMinScale();
        // Acts as a toggle: any zoom above the minimum returns to the minimum, otherwise the image
        // zooms to maxScale.
        boolean isLargerThanScreen = view.currentScale > minScale;
        float newScale = isLargerThanScreen ? minScale : view.maxScale;

        // 以点击位置为中心缩放
        float xNew = e.getX() - (e.getX() - view.translateX)
                * (newScale / view.currentScale);
        // Keeps the tapped point fixed on screen. With tap x 100, translateX 20 and scale going
        // from 1 to 3, xNew = 100 - 80 * 3 = -140; drawable point 80 then lands at -140 + 240 =
        // 100, the same place as before.
        float yNew = e.getY() - (e.getY() - view.translateY)
                * (newScale / view.currentScale);
        // A zero-delta call gives the correction that is added to the target position before
        // animating.
        xNew += ZoomImageView.limitTranslationDelta(view.getMeasuredWidth(), view.drawableWidth
                * newScale, xNew, 0);
        yNew += ZoomImageView.limitTranslationDelta(view.getMeasuredHeight(), view.drawableHeight
                * newScale, yNew, 0);
        view.clearAnimation();

        // Animates to the new scale and offset over 300 ms instead of jumping.
        ZoomImageView.ZoomAnimation animatedScale = view.new ZoomAnimation(newScale, xNew, yNew);
        animatedScale.setDuration(300);
        view.startAnimation(animatedScale);

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.gesturesLocked) {
            return false;
        }

        view.updateMatrixValues();
        // The drawn size at the current scale, in view pixels, which bounds the pan.
        float targetWidth = view.drawableWidth * view.currentScale;
        float targetHeight = view.drawableHeight * view.currentScale;

        // 平移图像，使其始终保持在视图边缘内
        float transX = ZoomImageView.limitTranslationDelta(
                view.getMeasuredWidth(), targetWidth, view.translateX, -distanceX);
        // The detector reports distance as previous minus current position, so it is negated to
        // move the image with the finger.
        float transY = ZoomImageView.limitTranslationDelta(view.getMeasuredHeight(), targetHeight, view.translateY,
                -distanceY);

        // postTranslate applies after the current scale, so the delta is in screen pixels.
        view.drawMatrix.postTranslate(transX, transY);
        view.clearAnimation();
        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (view.gesturesLocked) {
            return false;
        }

        view.updateMatrixValues();

        // 计算惯性滑动的边界，图像比视图小时保持居中
        float freeSpaceX = (view.getMeasuredWidth() - view.drawableWidth * view.currentScale)
                / 2F;
        // When the scaled image is narrower than the view, min and max both equal the centering
        // offset (view 1000, image 600 gives 200 for both), so the fling cannot move it on that
        // axis; otherwise x ranges from the view width minus the image width up to 0.
        float minX = freeSpaceX > 0 ? freeSpaceX : view.getMeasuredWidth() - view.drawableWidth
                * view.currentScale;
        float maxX = freeSpaceX > 0 ? freeSpaceX : 0;
        float freeSpaceY = (view.getMeasuredHeight() - view.drawableHeight * view.currentScale)
                / 2F;
        float minY = freeSpaceY > 0 ? freeSpaceY : view.getMeasuredHeight() - view.drawableHeight
                * view.currentScale;
        float maxY = freeSpaceY > 0 ? freeSpaceY : 0;

        // Scroller takes ints, so every value is rounded.
        view.scroller.fling(Math.round(view.translateX), Math.round(view.translateY),
                Math.round(velocityX), Math.round(velocityY), Math.round(minX),
                Math.round(maxX), Math.round(minY), Math.round(maxY));
        view.clearAnimation();
        ZoomImageView.FlingAnimation animFling = view.new FlingAnimation();
        // The animation lasts the scroller's computed duration and uses a linear interpolator,
        // leaving the deceleration to the scroller.
        animFling.setDuration(view.scroller.getDuration());
        animFling.setInterpolator(new LinearInterpolator());
        view.startAnimation(animFling);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Clearing the last focus makes the first onScale skip the focus pan, since there is no
        // earlier point to measure movement from.
        view.lastFocusX = view.lastFocusY = null;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.updateMatrixValues();
        float targetDrawableWidth = view.drawableWidth
                * view.currentScale;
        float targetDrawableHeight = view.drawableHeight
                * view.currentScale;
        float targetFocusX = ZoomImageView.limitFocus(view.getMeasuredWidth(),
                targetDrawableWidth, view.translateX, detector.getFocusX());
        float targetFocusY = ZoomImageView.limitFocus(view.getMeasuredHeight(),
                targetDrawableHeight, view.translateY, detector.getFocusY());
        // From the second scale event on, the movement of the focus since the last event pans the
        // image, so a two-finger drag moves the image while it zooms.
        if (view.lastFocusX != null && view.lastFocusY != null) {
            float dX = ZoomImageView.limitFocusTranslationDelta(view.getMeasuredWidth(),
                    targetDrawableWidth, view.translateX, targetFocusX
                            - view.lastFocusX);
            float dY = ZoomImageView.limitFocusTranslationDelta(view.getMeasuredHeight(),
                    targetDrawableHeight, view.translateY, targetFocusY
                            - view.lastFocusY);
            if (dX != 0 || dY != 0) {
                view.drawMatrix.postTranslate(dX, dY);
            }
        }
        // The detector's factor goes through limitScaleFactor together with getMinScale, maxScale
        // and currentScale before it is applied.
        float targetScale = ZoomImageView.limitScaleFactor(
                view.getMinScale(), view.maxScale, view.currentScale,
                detector.getScaleFactor());
        // Scaling about the focus point keeps that point fixed on screen.
        view.drawMatrix.postScale(targetScale, targetScale, targetFocusX,
                targetFocusY);
        view.lastFocusX = targetFocusX;
        view.lastFocusY = targetFocusY;
        view.clearAnimation();
        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.updateMatrixValues();
        float targetDrawableWidth = view.drawableWidth
                * view.currentScale;
        float targetDrawableHeight = view.drawableHeight
                * view.currentScale;
        // A zero-delta call measures how far the image must move to get back within bounds.
        float curX = ZoomImageView.limitTranslationDelta(view.getMeasuredWidth(),
                targetDrawableWidth, view.translateX, 0);
        float curY = ZoomImageView.limitTranslationDelta(view.getMeasuredHeight(),
                targetDrawableHeight, view.translateY, 0);

        // 仅当图像偏离边界至少1像素时才执行回弹动画
        // 否则保持当前位置，避免不必要的图像抖动
        if (!(Math.abs(curX) < 1) || !(Math.abs(curY) < 1)) {
            float newX = view.translateX + curX;
            float newY = view.translateY + curY;
            view.clearAnimation();
            // Springs back over 200 ms at the current scale, changing only the offset.
            ZoomImageView.ZoomAnimation animatedScale = view.new ZoomAnimation(view.currentScale, newX, newY);
            animatedScale.setDuration(200);
            view.startAnimation(animatedScale);
            // 尽快锁定手势
            view.gesturesLocked = true;
        }
    }
}
