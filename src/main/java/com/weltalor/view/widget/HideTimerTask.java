package com.weltalor.view.widget;

import java.util.TimerTask;

/**
 * Fires on WgLeftDrawer's timer once a press has lasted the animation time: a press that long is
 * no tap, so its release will not close the drawer by itself.
 */
class HideTimerTask extends TimerTask {
	private final WgLeftDrawer drawer;

	HideTimerTask(WgLeftDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.pending = false;
	}
}
