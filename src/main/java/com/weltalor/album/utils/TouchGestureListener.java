/*
 * Turns gestures into edits of the TouchImageView's shared matrix. Each handler first calls
 * readMatrixValues to refresh currentScale, transX and transY. It then computes a bounded step,
 * posts it to the matrix and invalidates the view. Flings and double-tap zooms run as view
 * animations, and isAnimating marks them so that onUp leaves the matrix alone until they end.
 * lastFocusX and lastFocusY carry the pinch midpoint from one onScale call to the next.
 */
package com.weltalor.album.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * TouchImageView 的手势处理：拖动（不拖出边界）、惯性滑动、双指缩放（限制在最小和最大缩放值之间，
 * 跟随两指中点平移）、双击在适应屏幕与最大缩放之间切换、单击当作点击。
 */
class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements
		ScaleGestureDetector.OnScaleGestureListener {

	/** 双击缩放动画的时长，毫秒 */
	private static final int ZOOM_DURATION = 250;

	private final TouchImageView view;

	TouchGestureListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch stops a running fling or zoom.
		view.clearAnimation();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return view.performClick();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.readMatrixValues();
		// distanceX is the previous position minus the current one, so it is negated to get the
		// finger's movement. getFixedDragDelta then receives that movement together with the view
		// size, content size and current offset.
		float dx = TouchImageView.getFixedDragDelta(view.getMeasuredWidth(), view.imageWidth * view.currentScale,
				view.transX, -distanceX);
		float dy = TouchImageView.getFixedDragDelta(view.getMeasuredHeight(), view.imageHeight * view.currentScale,
				view.transY, -distanceY);
		view.matrix.postTranslate(dx, dy);
		view.invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.readMatrixValues();
		float contentWidth = view.imageWidth * view.currentScale;
		float contentHeight = view.imageHeight * view.currentScale;
		float viewWidth = view.getMeasuredWidth();
		float viewHeight = view.getMeasuredHeight();
		// Content narrower than the view stays centred on that axis.
		float minX = contentWidth > viewWidth ? viewWidth - contentWidth : (viewWidth - contentWidth) / 2;
		// When the content fits, min and max are equal, so that axis cannot move. For example, a
		// view 1080 wide with content 720 wide gives minX = maxX = 180.
		float maxX = contentWidth > viewWidth ? 0 : minX;
		float minY = contentHeight > viewHeight ? viewHeight - contentHeight : (viewHeight - contentHeight) / 2;
		float maxY = contentHeight > viewHeight ? 0 : minY;
		view.fling.fling(view.transX, view.transY, velocityX, velocityY, minX, maxX, minY, maxY);
		// The duration is 0 when both speeds are under 4 px/s, because the time comes out below
		// one millisecond. In that case no animation starts.
		if (view.fling.getDuration() > 0) {
			TouchImageView.FlingAnimation animation = view.new FlingAnimation();
			animation.setDuration(view.fling.getDuration());
			// A linear interpolator is used because FlingScroller.update applies the deceleration
			// curve itself.
			animation.setInterpolator(new LinearInterpolator());
			startAnimation(animation);
		}
		return true;
	}

	/**
	 * Zoomed in: back to the fit scale, centred. At the fit scale: to maxScale around the tap.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.readMatrixValues();
		float minScale = view.getMinScale();
		float targetScale;
		float targetX;
		float targetY;
		// The 0.01 margin absorbs float error, so a view resting at the fit scale is not treated
		// as zoomed in.
		if (view.currentScale > minScale + 0.01f) {
			targetScale = minScale;
			targetX = (view.getMeasuredWidth() - view.imageWidth * minScale) / 2;
			targetY = (view.getMeasuredHeight() - view.imageHeight * minScale) / 2;
		} else {
			targetScale = view.maxScale;
			// Worked example: a tap at x=500 with transX=100, currentScale 1 and maxScale 3 gives
			// ratio 3, so targetX = 500 - 400 * 3 = -700 before the edge correction.
			float ratio = targetScale / view.currentScale;
			// The point under the finger stays put, then the result is kept within the edges.
			targetX = e.getX() - (e.getX() - view.transX) * ratio;
			targetY = e.getY() - (e.getY() - view.transY) * ratio;
			targetX += TouchImageView.getFixedTranslation(view.getMeasuredWidth(), view.imageWidth * targetScale,
					targetX, 0);
			targetY += TouchImageView.getFixedTranslation(view.getMeasuredHeight(), view.imageHeight * targetScale,
					targetY, 0);
		}
		// ZoomAnimation and FlingAnimation are inner classes of TouchImageView, so they are
		// created with the view as their outer object.
		TouchImageView.ZoomAnimation animation = view.new ZoomAnimation(targetScale, targetX, targetY);
		animation.setDuration(ZOOM_DURATION);
		startAnimation(animation);
		return true;
	}

	private void startAnimation(Animation animation) {
		// The flag is set before the animation starts so that an onUp during the animation is
		// ignored. onAnimationEnd clears it.
		view.isAnimating = true;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				view.isAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		view.startAnimation(animation);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Seeding the midpoint means the first onScale pans only by how far the fingers have moved
		// since the pinch began.
		view.lastFocusX = detector.getFocusX();
		view.lastFocusY = detector.getFocusY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.readMatrixValues();
		float factor = TouchImageView.clampScale(view.getMinScale(), view.maxScale, view.currentScale,
				detector.getScaleFactor());
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		view.matrix.postScale(factor, factor, focusX, focusY);
		// The picture follows the fingers' midpoint as it moves.
		if (view.lastFocusX != null && view.lastFocusY != null) {
			view.matrix.postTranslate(focusX - view.lastFocusX, focusY - view.lastFocusY);
		}
		view.lastFocusX = focusX;
		view.lastFocusY = focusY;
		view.invalidate();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Clearing the midpoint makes the next pinch start from its own onScaleBegin, not from
		// where this pinch ended.
		view.lastFocusX = null;
		view.lastFocusY = null;
	}

	/** After the last finger: content narrower than the view is centred again, gaps at the edges closed. */
	void onUp() {
		if (view.isAnimating) {
			return;
		}
		view.readMatrixValues();
		float dx = TouchImageView.getFixedTranslation(view.getMeasuredWidth(), view.imageWidth * view.currentScale,
				view.transX, 0);
		float dy = TouchImageView.getFixedTranslation(view.getMeasuredHeight(), view.imageHeight * view.currentScale,
				view.transY, 0);
		// The matrix is changed and redrawn only when a correction is actually needed.
		if (dx != 0 || dy != 0) {
			view.matrix.postTranslate(dx, dy);
			view.invalidate();
		}
	}
}
