package com.weltalor.page.personalblock;

import android.view.View;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * Image upload of the second-hand form. Progress goes to the form's handler; once done, a picked
 * cover is replaced by its uploaded copy, the new images' ids go with the form and it is sent.
 */
class SecondHandUploadCallback extends UploadCallback {
	final PbSecondHandPostCreateActivity outer;

	SecondHandUploadCallback(PbSecondHandPostCreateActivity outer) {
		this.outer = outer;
	}

	@Override
	protected void onSuccess(String url, float progress) {
		outer.sendHandlerMessage(0, (int) (progress * 100));
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		ImageUploadListener.replaceCover(outer.editInfo.getFaceImg(), outer.uploadRequester.parseUploadedImgs(json));
		outer.coverUrl = outer.uploadRequester.parseUploadIds(json);
		outer.sendHandlerMessage(0, 100);
		outer.postSecondHand();
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		super.onFailure(json, status, url);
		outer.isPosting = false;
		outer.uploadProgressBar.setVisibility(View.GONE);
		ToastUtil.show(outer, "图片上传失败，请重试");
	}
}
