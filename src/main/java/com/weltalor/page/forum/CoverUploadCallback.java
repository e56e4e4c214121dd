/*
 * Main-thread handler for the collection page's cover upload. It always clears the temp files and
 * calls postSecondaryMessage. A returned path then becomes coverImgPath, while an empty reply only
 * shows a failure toast.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.weltalor.api.ResponseParser;
import com.weltalor.global.ToastUtil;

/**
 * 收藏页封面上传完成：记下封面地址；失败时提示。
 */
public class CoverUploadCallback extends Handler {
	private final MyCollectionActivity page;

	public CoverUploadCallback(MyCollectionActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		page.postSecondaryMessage();
		page.tempImgFiles.clear();
		String path = msg.getData().getString(ResponseParser.RESPONSE_PARAMS_STRING);
		if (TextUtils.isEmpty(path)) {
			ToastUtil.show(page, "封面上传失败");
			return;
		}
		page.coverImgPath = path;
		ToastUtil.show(page, "封面已上传");
	}
}
