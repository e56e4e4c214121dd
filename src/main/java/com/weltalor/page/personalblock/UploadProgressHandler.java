package com.weltalor.page.personalblock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the image upload of the rent form: arg1 is the percentage done; at 100 the bar goes away.
 */
class UploadProgressHandler extends Handler {
	final PbRentCreateActivity outer;

	UploadProgressHandler(PbRentCreateActivity outer) {
		super(Looper.getMainLooper());
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (outer.uploadProgressBar == null) {
			return;
		}
		if (msg.arg1 >= 100) {
			outer.uploadProgressBar.setVisibility(View.GONE);
		} else {
			outer.uploadProgressBar.setProgress(msg.arg1);
		}
	}
}
