package com.weltalor.view.widget;

import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.task.DownloadCallback;

/**
 * When a voice file has been downloaded, the item that asked for it plays it; a failed download
 * ends the item's playing state and says so.
 */
class VoiceDownloadCallback implements DownloadCallback {
	private WgPostItemVoice postVoice;
	private WgChatItemVoice chatVoice;

	VoiceDownloadCallback(WgPostItemVoice view) {
		postVoice = view;
	}

	VoiceDownloadCallback(WgChatItemVoice view) {
		chatVoice = view;
	}

	@Override
	public void onDownloadSuccess(String savePath) {
		if (postVoice != null) {
			postVoice.play();
		} else {
			// The slot is freed first, so the click plays the file instead of stopping.
			AppConstants.playingVoicePosition = -1;
			chatVoice.performClick();
		}
	}

	@Override
	public void onDownloadFailed(String savePath) {
		if (postVoice != null) {
			postVoice.onPlaybackStopped();
			ToastUtil.show(postVoice.getContext(), "语音下载失败");
		} else {
			chatVoice.onPlaybackStopped();
			ToastUtil.show(chatVoice.getContext(), "语音下载失败");
		}
	}
}
