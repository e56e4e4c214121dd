package com.weltalor.album;

/**
 * Closes AlbumActivity shortly after its result was set.
 */
class AlbumFinishTask implements Runnable {
	private final AlbumActivity activity;

	AlbumFinishTask(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
