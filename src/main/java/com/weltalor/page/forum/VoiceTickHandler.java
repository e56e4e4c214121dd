/*
 * Main-looper handler that runs the page's tickRunnable once for each message received.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 语音播放动画的计时 handler（主线程）；收到消息时推进一帧。
 */
public class VoiceTickHandler extends Handler {
	private final CreateForumPostActivity page;

	public VoiceTickHandler(CreateForumPostActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		page.tickRunnable.run();
	}
}
