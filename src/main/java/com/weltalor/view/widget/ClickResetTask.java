package com.weltalor.view.widget;

/**
 * Runs half a second after a tap on a WgContactsBbsItem: the row's selection frame goes back to
 * normal.
 */
class ClickResetTask implements Runnable {
	private final WgContactsBbsItem item;

	ClickResetTask(WgContactsBbsItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.setSelected(false);
	}
}
