package com.weltalor.view.widget;

/**
 * Runs a second after WgContactsMctItem broadcast an event: the object it left under the key in
 * appContext.dataMap for the receivers is removed again.
 */
class DelayedTask implements Runnable {
	private final WgContactsMctItem view;
	private final String key;

	DelayedTask(WgContactsMctItem view, String key) {
		this.view = view;
		this.key = key;
	}

	@Override
	public void run() {
		view.appContext.dataMap.remove(key);
	}
}
