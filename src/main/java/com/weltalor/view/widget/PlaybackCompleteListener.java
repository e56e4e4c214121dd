package com.weltalor.view.widget;

import wk.player.CallbackMediaPlayer;

/**
 * Follows the shared player for a WgForumHornBlock: the horn moves while it plays, pauses with
 * it, and the block returns to rest when playback stops.
 */
class PlaybackCompleteListener implements CallbackMediaPlayer.PlayerListener {
	private final WgForumHornBlock block;

	PlaybackCompleteListener(WgForumHornBlock block) {
		this.block = block;
	}

	@Override
	public void onStop() {
		block.stopPlayback();
	}

	@Override
	public void onStart() {
		block.horn.startHornAnim();
	}

	@Override
	public void onPause() {
		block.horn.stopHornAnim();
	}
}
