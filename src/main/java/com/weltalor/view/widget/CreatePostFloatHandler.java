package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of WgCreatePostFloat; it runs the float's delayed touch tasks.
 */
class CreatePostFloatHandler extends Handler {
	CreatePostFloatHandler(WgCreatePostFloat view) {
		super(Looper.getMainLooper());
	}
}
