package com.weltalor.view.widget;

/**
 * Starts the music of a WgPostMusicBlock from the address its cover tap chose.
 */
class MusicPlayRunnable implements Runnable {
	private final WgPostMusicBlock view;

	MusicPlayRunnable(WgPostMusicBlock view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.playMusic(view.musicUri);
	}
}
