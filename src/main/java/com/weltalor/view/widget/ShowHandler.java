package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls show() on a WgProgressView from the thread of the given looper.
 */
class ShowHandler extends Handler {
	private final WgProgressView view;

	ShowHandler(WgProgressView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.show();
	}
}
