package com.weltalor.view.widget;

import com.weltalor.api.ResponseParser;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * Result of uploading a chat voice file. On success the message gets the uploaded address, is
 * marked sent (is_ok 1) and goes out; on failure it is marked pending again (is_ok -1), so the
 * next bind uploads it once more.
 */
class VoiceUploadCallback extends UploadCallback {
	private final WgChatItemVoice view;

	VoiceUploadCallback(WgChatItemVoice view) {
		this.view = view;
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		String url = ResponseParser.getInstance(view.context).joinUrls(json);
		view.msgInfo.setChat_voice_url(url);
		view.msgInfo.setIs_ok(1);
		view.messageSender.send(view.msgInfo, true, true);
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		view.msgInfo.setIs_ok(-1);
		ToastUtil.show(view.context, "语音发送失败");
	}
}
