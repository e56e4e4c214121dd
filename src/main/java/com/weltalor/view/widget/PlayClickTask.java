package com.weltalor.view.widget;

/**
 * Plays (or stops) a WgMusicItem's entry from the address its tap chose.
 */
class PlayClickTask implements Runnable {
	private final WgMusicItem view;

	PlayClickTask(WgMusicItem view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.playMusic(view.musicUri);
	}
}
