package com.weltalor.view.widget;

/**
 * Runs a second after WgContactsItem broadcast an event: the object it left under the key in
 * appContext.extras for the receivers is removed again.
 */
class ContactCacheCleanupTask implements Runnable {
	private final WgContactsItem view;
	private final String key;

	ContactCacheCleanupTask(WgContactsItem view, String key) {
		this.view = view;
		this.key = key;
	}

	@Override
	public void run() {
		view.appContext.extras.remove(key);
	}
}
