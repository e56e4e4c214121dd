package com.weltalor.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls dismiss() on a WgProgressView from the thread of the given looper.
 */
class DismissHandler extends Handler {
	private final WgProgressView view;

	DismissHandler(WgProgressView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.dismiss();
	}
}
