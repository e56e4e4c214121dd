package com.weltalor.view.widget;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * Result of uploading WgReplyInputBar's recording: the uploaded address and the length go to the
 * bar's listener as a voice reply; a failed upload says so.
 */
class RecordUploadListener extends UploadCallback {
	private final WgReplyInputBar bar;

	RecordUploadListener(WgReplyInputBar bar) {
		this.bar = bar;
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		if (bar.listener != null) {
			bar.listener.onSendRecord(com.weltalor.api.ResponseParser.getInstance(bar.context).joinUrls(json),
					bar.recordDuration);
		}
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		ToastUtil.show(bar.context, "录音上传失败");
	}
}
