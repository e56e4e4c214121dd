package com.weltalor.view.widget;

/**
 * Runs a second after WgContactsBbsItem broadcast an event: the object it left under the key in
 * appContext.extras for the receivers is removed again.
 */
class BbsCacheCleanupTask implements Runnable {
	private final WgContactsBbsItem view;
	private final String key;

	BbsCacheCleanupTask(WgContactsBbsItem view, String key) {
		this.view = view;
		this.key = key;
	}

	@Override
	public void run() {
		view.appContext.extras.remove(key);
	}
}
