package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that steps WgChatItemVoice's playing animation.
 */
class FrameHandler extends Handler {
	FrameHandler(WgChatItemVoice view) {
		super(Looper.getMainLooper());
	}
}
