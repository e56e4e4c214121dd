/*
 * Animates a speaker icon by cycling three drawables every 300 ms with a self-reposting Runnable
 * on the view's message queue. Stopping cancels the Runnable and shows the first frame again.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weltalor.R;

/**
 * 小喇叭图标：播放时三帧轮换，停止时回到第一帧。
 */
public class WgHorn extends ImageView {

	private final int[] frames = { R.drawable.voic_post_f1, R.drawable.voic_post_f2, R.drawable.voic_post_f3 };
	private int frameIndex = 0;
	private boolean animating = false;
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			if (!animating) {
				return;
			}
			// The frames cycle 0, 1, 2, 0; the first run after a start shows frame 1.
			frameIndex = (frameIndex + 1) % frames.length;
			setImageResource(frames[frameIndex]);
			// The task reposts itself; the animating check above ends the loop if a stop runs
			// between posts.
			postDelayed(this, 300);
		}
	};

	public WgHorn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(frames[0]);
	}

	public WgHorn(Context context) {
		super(context);
		setImageResource(frames[0]);
	}

	public void startHornAnim() {
		// Cancelling first keeps repeated starts from running two loops at once, which would swap
		// frames twice as fast.
		removeCallbacks(frameTask);
		animating = true;
		frameIndex = 0;
		post(frameTask);
	}

	public void stopHornAnim() {
		animating = false;
		removeCallbacks(frameTask);
		frameIndex = 0;
		setImageResource(frames[0]);
	}
}
