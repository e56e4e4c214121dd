package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Clock of a WgForumHornBlock. Message 22 ticks once a second: while the block plays, the shown
 * seconds go up by one. Message 21 stops the playback.
 */
class TickHandler extends Handler {
	private static final int MSG_STOP = 21;
	private static final int MSG_TICK = 22;
	private final WgForumHornBlock block;

	TickHandler(WgForumHornBlock block) {
		super(Looper.getMainLooper());
		this.block = block;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_STOP) {
			block.stopPlayback();
		} else if (msg.what == MSG_TICK) {
			if (block.playState == WgForumHornBlock.STATE_PLAYING) {
				block.speechSeconds++;
				int s = block.speechSeconds;
				block.timeText.setText(s > 59 ? s / 60 + "'" + s % 60 + "\"" : s + "\"");
			}
			sendEmptyMessageDelayed(MSG_TICK, 1000);
		}
	}
}
