package com.weltalor.adapter;

/**
 * Runs 500 ms after AdapterPost.broadcastUpdate: by then the receivers have read the object handed
 * over in appContext.extras under the action, so the entry is dropped.
 */
class ExtrasCleanupTask implements Runnable {
	final AdapterPost outer;
	private final String action;

	ExtrasCleanupTask(AdapterPost outer, String action) {
		this.outer = outer;
		this.action = action;
	}

	@Override
	public void run() {
		outer.appContext.extras.remove(action);
	}
}
