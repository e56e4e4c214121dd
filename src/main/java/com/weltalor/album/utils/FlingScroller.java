package com.weltalor.album.utils;

/**
 * 惯性滑动的位置计算：按初速度匀减速到停，终点限制在允许的范围内。
 * fling 给出起点、速度和范围，之后 update 以动画的时间进度（0到1）算出当前位置。
 */
class FlingScroller {

	/** 减速度，像素每平方秒 */
	private static final float DECELERATION = 4000f;
	/** 最长的惯性时间，毫秒 */
	private static final int MAX_DURATION = 1000;

	private float startX;
	private float startY;
	private float finalX;
	private float finalY;
	private float currX;
	private float currY;
	private int duration;

	/**
	 * Both axes stop together: the time comes from the faster axis, and each axis covers
	 * velocity * time / 2 (constant deceleration), clamped to [min, max].
	 */
	void fling(float startX, float startY, float velocityX, float velocityY, float minX, float maxX,
			float minY, float maxY) {
		this.startX = currX = startX;
		this.startY = currY = startY;
		float seconds = Math.max(Math.abs(velocityX), Math.abs(velocityY)) / DECELERATION;
		seconds = Math.min(seconds, MAX_DURATION / 1000f);
		duration = (int) (seconds * 1000);
		finalX = clamp(startX + velocityX * seconds / 2, minX, maxX);
		finalY = clamp(startY + velocityY * seconds / 2, minY, maxY);
	}

	private static float clamp(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * interpolatedTime goes linearly from 0 to 1; the distance covered follows 1 - (1 - t)^2,
	 * the curve of a constant deceleration.
	 */
	void update(float interpolatedTime) {
		float remaining = 1 - interpolatedTime;
		float progress = 1 - remaining * remaining;
		currX = startX + (finalX - startX) * progress;
		currY = startY + (finalY - startY) * progress;
	}

	float getCurrX() {
		return currX;
	}

	float getCurrY() {
		return currY;
	}

	int getDuration() {
		return duration;
	}
}
