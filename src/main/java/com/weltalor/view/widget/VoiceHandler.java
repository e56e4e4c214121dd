package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that steps WgPostItemVoice's playing animation.
 */
class VoiceHandler extends Handler {
	VoiceHandler(WgPostItemVoice view) {
		super(Looper.getMainLooper());
	}
}
