package com.weltalor.view.widget;

/**
 * One step of WgChatItemVoice's playing animation: while playing, shows the next frame of the
 * bubble's direction and runs again 300 ms later; once stopped, shows the resting icon.
 */
class FrameAnimRunnable implements Runnable {
	private final WgChatItemVoice view;

	FrameAnimRunnable(WgChatItemVoice view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.frameIcons == null) {
			return;
		}
		if (view.isPlaying) {
			view.voiceIcon.setBackgroundResource(view.frameIcons[view.frameIndex % view.frameIcons.length]);
			view.frameIndex++;
			view.handler.postDelayed(this, 300);
		} else {
			view.voiceIcon.setBackgroundResource(view.frameIcons[view.frameIcons.length - 1]);
		}
	}
}
