/*
 * Clears resetPending when the delayed message of the newest reset arrives; after resets 1 and 2,
 * message 1 is ignored.
 */
package wk.player;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
	final CallbackMediaPlayer	player;

	PlayerHandler(CallbackMediaPlayer mediaPlayer) {
		player = mediaPlayer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == player.resetToken) {
			player.resetPending = false;
		}
	}
}
