package com.weltalor.page.personalblock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the image upload of the post form: what is the percentage done; at 100 the bar goes
 * away.
 */
class PostCreateHandler extends Handler {
	final PbPostCreateActivity outer;

	PostCreateHandler(PbPostCreateActivity outer) {
		super(Looper.getMainLooper());
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (outer.uploadProgressBar == null) {
			return;
		}
		if (msg.what >= 100) {
			outer.uploadProgressBar.setVisibility(View.GONE);
		} else {
			outer.uploadProgressBar.setProgress(msg.what);
		}
	}
}
