package com.weltalor.view.popup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread end of DlgRecord's length limit: a take still running is finished and delivered.
 */
class RecordHandler extends Handler {
	private final DlgRecord dlg;

	RecordHandler(DlgRecord dlg) {
		super(Looper.getMainLooper());
		this.dlg = dlg;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dlg.isRecording) {
			dlg.finishRecording();
		}
	}
}
