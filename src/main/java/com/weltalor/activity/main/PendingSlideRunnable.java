/*
 * Deferred action that closes the main activity's sliding pane if it is still open when it runs.
 */
package com.weltalor.activity.main;

class PendingSlideRunnable implements Runnable {

	final MainActivity activity;
	
	PendingSlideRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.slidingBody.isOpen()) {
			activity.slidingBody.closePane();
		}
	}
}
