package com.weltalor.view.widget;

import com.weltalor.bean.ImMsgInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * Result of uploading a chat image. On success the message gets the uploaded address, is marked
 * sent (is_ok 1) and goes out; on failure it is marked pending again (is_ok -1).
 */
class PendingUploadListener extends UploadCallback {
	private final WgChatImg view;
	private final ImMsgInfos infos;

	PendingUploadListener(WgChatImg view, ImMsgInfos infos) {
		this.view = view;
		this.infos = infos;
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		infos.setChat_img_url(view.dataStore.joinUrls(json));
		infos.setIs_ok(1);
		view.mediaStore.send(infos, true, true);
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		infos.setIs_ok(-1);
		ToastUtil.show(view.context, "图片发送失败");
	}
}
