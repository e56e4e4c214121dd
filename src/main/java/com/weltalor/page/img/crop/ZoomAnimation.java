/*
 * Runs a linear zoom on an ImageViewTouchBase. Each run sets the scale from the time elapsed since
 * startTime, then posts itself again on the view's handler until animationTime has passed.
 */
package com.weltalor.page.img.crop;

/**
 * 线性缩放动画：在 animationTime 毫秒内从 fromScale 按 speed 变化，每一帧重新投递自己。
 */
public class ZoomAnimation implements Runnable {
    private final ImageViewTouchBase view;
    private final float animationTime;
    private final long startTime;
    private final float fromScale;
    private final float speed;
    private final float centerX;
    private final float centerY;

    public ZoomAnimation(ImageViewTouchBase view, float animationTime, long startTime, float fromScale, float speed,
            float centerX, float centerY) {
        this.view = view;
        this.animationTime = animationTime;
        this.startTime = startTime;
        this.fromScale = fromScale;
        this.speed = speed;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is capped at animationTime, so the last frame lands exactly on the end
        // scale. For example, 200 ms at speed 0.005 from 1.0 ends at 2.0.
        float elapsed = Math.min(animationTime, now - startTime);
        view.zoomTo(fromScale + speed * elapsed, centerX, centerY);
        if (elapsed < animationTime) {
            view.handler.post(this);
        }
    }
}
