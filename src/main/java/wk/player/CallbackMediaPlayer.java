/*
 * Extends MediaPlayer to notify a PlayerListener on start, pause and stop. It also tracks a
 * preparing flag that callers set, and resetPending, which stays true for one second after the
 * latest reset.
 */
package wk.player;

import android.media.MediaPlayer;

public class CallbackMediaPlayer extends MediaPlayer {
	private boolean preparing;
	private PlayerListener listener;
	
	public interface PlayerListener{
		public void onStop();
		public void onStart();
		public void onPause();//状态暂停
	}
	
	/**
	 * Each reset increments this and posts it as the message's what, so PlayerHandler clears
	 * resetPending only for the newest reset.
	 */
	int resetToken = 0;
	boolean resetPending;
	private PlayerHandler resetHandler = new PlayerHandler(this);

	public void setPreparing(boolean value){
		preparing = value;
	}
	
	public boolean isPreparing(){
		return preparing;
	}
	
	public boolean isResetPending(){
		return resetPending;
	}
	
	public void stop() throws IllegalStateException {
		// The stop call is skipped when nothing is playing, but the listener is still told.
		if(isPlaying()) super.stop();
		if(listener != null){
			listener.onStop();
		}
	}
	
	public void start() throws IllegalStateException {
		super.start();
		if(listener != null){
			listener.onStart();
		}
	}
	
	public void reset(){
		super.reset();
		resetPending = true;
		resetToken++;
		resetHandler.sendEmptyMessageDelayed(resetToken, 1000);
	}
	
	public void release(){
		super.release();
	}
	
	public void pause() throws IllegalStateException{
		super.pause();
		if(listener != null){
			listener.onPause();
		}
	}

	public void setListener(PlayerListener l) {
		this.listener = l;
	}
}
