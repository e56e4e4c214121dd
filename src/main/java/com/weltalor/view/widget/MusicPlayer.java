/*
 * Stopping always reaches the main listener first, then each added listener in the order it was
 * added. Nothing in this class removes an added listener, so every later stop keeps reaching it.
 */
package com.weltalor.view.widget;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用共用的播放器：一个 MediaPlayer，停止时通知监听者。setAudioPlayerListener 设定主监听者，
 * 被替换下来的旧监听者收到 onPlaybackReset（播放器已归别人使用）；addListener 再加一个也收到停止
 * 通知的监听者。
 */
public class MusicPlayer extends MediaPlayer {

	private AudioPlayerListener audioPlayerListener;
	private final List<AudioPlayerListener> extraListeners = new ArrayList<AudioPlayerListener>();

	/**
	 * Setting the listener already in place warns nobody, and so does a first set. Setting null
	 * replaces a listener and does warn the old one.
	 */
	public void setAudioPlayerListener(AudioPlayerListener listener) {
		AudioPlayerListener old = audioPlayerListener;
		audioPlayerListener = listener;
		if (old != null && old != listener) {
			old.onPlaybackReset();
		}
	}

	/**
	 * Another name for setAudioPlayerListener, with the same warning to the listener it replaces.
	 */
	public void setPlayerListener(AudioPlayerListener listener) {
		setAudioPlayerListener(listener);
	}

	public void addListener(AudioPlayerListener listener) {
		// Duplicates are found by equals and dropped, so a listener added twice still hears one
		// onPlaybackStopped per stop.
		if (!extraListeners.contains(listener)) {
			extraListeners.add(listener);
		}
	}

	@Override
	public void stop() throws IllegalStateException {
		// If super.stop throws IllegalStateException, the exception leaves before any listener is
		// told.
		super.stop();
		if (audioPlayerListener != null) {
			audioPlayerListener.onPlaybackStopped();
		}
		// Loops over a copy, so a listener that calls addListener from its callback does not break
		// the iteration.
		for (AudioPlayerListener listener : new ArrayList<AudioPlayerListener>(extraListeners)) {
			listener.onPlaybackStopped();
		}
	}

	public interface AudioPlayerListener {
		void onPlaybackStopped();

		void onPlaybackReset();
	}
}
