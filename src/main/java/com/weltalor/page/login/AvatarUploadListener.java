/*
 * Handles registration step 2's avatar upload reply. A non-empty address is stored in profileImgs
 * before submitRegistration runs; an empty reply reports a network failure.
 */
package com.weltalor.page.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.weltalor.R;
import com.weltalor.api.ResponseParser;
import com.weltalor.global.ToastUtil;

/**
 * 注册第二步的头像上传完成：记下服务器上的头像地址，然后提交注册信息。
 */
public class AvatarUploadListener extends Handler {
	private final RegistStep2 page;

	public AvatarUploadListener(RegistStep2 page) {
		// The main looper keeps page updates and toasts on the UI thread.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		String uploaded = msg.getData().getString(ResponseParser.RESPONSE_PARAMS_STRING);
		if (TextUtils.isEmpty(uploaded)) {
			page.postSecondaryMessage();
			ToastUtil.show(page, page.getString(R.string.network_request_fail));
			return;
		}
		page.profileImgs = uploaded;
		page.submitRegistration();
	}
}
