package com.weltalor.view.widget;

/**
 * One step of WgPostItemVoice's playing animation: while playing, shows the next of the three
 * frames and runs again 300 ms later; once stopped, shows the first frame and ends.
 */
class VoiceFrameRunnable implements Runnable {
	private final WgPostItemVoice view;

	VoiceFrameRunnable(WgPostItemVoice view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.playing) {
			view.icon.setImageResource(view.frames[view.frameIndex % view.frames.length]);
			view.frameIndex++;
			view.handler.postDelayed(this, 300);
		} else {
			view.icon.setImageResource(view.frames[0]);
		}
	}
}
