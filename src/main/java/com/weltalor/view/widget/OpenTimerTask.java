package com.weltalor.view.widget;

import java.util.TimerTask;

/**
 * Fires on WgLeftDrawer's timer once a press has lasted the animation time: a press that long is
 * no tap, so its release will not open the drawer by itself.
 */
class OpenTimerTask extends TimerTask {
	private final WgLeftDrawer drawer;

	OpenTimerTask(WgLeftDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.pending = false;
	}
}
