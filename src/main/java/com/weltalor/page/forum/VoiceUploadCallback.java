/*
 * Callback for the voice upload during posting. Progress is reported as stage 1. On completion it
 * stores the speech URL and sends the post, and on failure it clears isSending and shows a toast.
 */
package com.weltalor.page.forum;

import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * 发帖时语音上传：显示进度，完成后记下地址并继续发帖流程，失败时结束发送。
 */
public class VoiceUploadCallback extends UploadCallback {
	private final CreateForumPostActivity page;

	public VoiceUploadCallback(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	protected void onSuccess(String url, float progress) {
		// progress is a 0..1 fraction, truncated to a percent. For example, 0.5 gives 50.
		page.sendProgressMessage(1, (int) (progress * 100));
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		String url = page.dataCache.joinUrls(json);
		// Stage 1 is reported as 100 before the URL check, so both the success and the failure
		// path report completion.
		page.sendProgressMessage(1, 100);
		if (TextUtils.isEmpty(url)) {
			onFailure(json, -1, null);
			return;
		}
		page.postInfo.setSpeechUrl(url);
		page.sendPost();
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		page.isSending = false;
		page.sendProgressMessage(1, 100);
		page.postSecondaryMessage();
		ToastUtil.show(page, "语音上传失败，请重试");
	}
}
