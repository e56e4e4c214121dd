/*
 * Animates the voice icon on the create-post page: each run shows the next frame and reschedules
 * itself through tickHandler while playingVoice is true.
 */
package com.weltalor.page.forum;

/**
 * 播放语音时每 300 毫秒换一帧语音图标；停止播放后回到第一帧。
 */
public class VoiceTickRunnable implements Runnable {
	/** 每帧的间隔（毫秒） */
	private static final long FRAME_MS = 300L;
	private final CreateForumPostActivity page;

	public VoiceTickRunnable(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.appContext.playingVoice) {
			// playbackTicks modulo the frame count cycles the frames. For example, with 3 icons,
			// ticks 0, 1, 2, 3 show frames 0, 1, 2, 0.
			page.voiceIndex.setImageResource(page.voiceFrameIcons[page.playbackTicks % page.voiceFrameIcons.length]);
			page.playbackTicks++;
			page.tickHandler.postDelayed(this, FRAME_MS);
		} else {
			// When playback is off the run does not reschedule, so the loop ends here, on frame 0.
			page.voiceIndex.setImageResource(page.voiceFrameIcons[0]);
		}
	}
}
