package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of WgMusicFloat; it runs the float's delayed touch tasks.
 */
class MusicFloatHandler extends Handler {
	MusicFloatHandler(WgMusicFloat view) {
		super(Looper.getMainLooper());
	}
}
