package com.weltalor.view.widget;

import android.view.ViewGroup;

/**
 * Runs 300 ms after the delete icon of a WgImgItem was touched: the item leaves its container.
 */
class TouchDelayRunnable implements Runnable {
	private final WgImgItem item;

	TouchDelayRunnable(WgImgItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		if (item.getParent() instanceof ViewGroup) {
			((ViewGroup) item.getParent()).removeView(item);
		}
	}
}
