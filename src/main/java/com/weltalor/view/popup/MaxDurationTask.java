package com.weltalor.view.popup;

import java.util.TimerTask;

/**
 * Fires on DlgRecord's timer when a take reaches its longest allowed length; the finishing itself
 * is handed to the dialog's main-thread handler.
 */
class MaxDurationTask extends TimerTask {
	private final DlgRecord dlg;

	MaxDurationTask(DlgRecord dlg) {
		this.dlg = dlg;
	}

	@Override
	public void run() {
		dlg.handler.sendEmptyMessage(0);
	}
}
