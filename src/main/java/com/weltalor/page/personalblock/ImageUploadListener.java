package com.weltalor.page.personalblock;

import android.text.TextUtils;
import android.view.View;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.util.List;

/**
 * Image upload of the post and rent forms. Progress goes to the form's handler; once done, a
 * picked cover is replaced by its uploaded copy, the new images' ids go with the form and it is
 * sent.
 */
class ImageUploadListener extends UploadCallback {
	final PbPostCreateActivity post;
	final PbRentCreateActivity rent;

	ImageUploadListener(PbPostCreateActivity outer) {
		this.post = outer;
		this.rent = null;
	}

	ImageUploadListener(PbRentCreateActivity outer) {
		this.post = null;
		this.rent = outer;
	}

	@Override
	protected void onSuccess(String url, float progress) {
		if (post != null) {
			post.sendHandlerMessage(0, (int) (progress * 100));
		} else {
			rent.postMessage((int) (progress * 100), 0);
		}
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		if (post != null) {
			List<Img> uploaded = post.dataCache.parseUploadedImgs(json);
			replaceCover(post.editInfo.getFaceImg(), uploaded);
			post.faceImgIds = post.dataCache.parseUploadIds(json);
			post.sendHandlerMessage(0, 100);
			post.submitPost();
		} else {
			List<Img> uploaded = rent.dataCache.parseUploadedImgs(json);
			replaceCover(rent.editInfo.getFaceImg(), uploaded);
			rent.pendingText = rent.dataCache.parseUploadIds(json);
			rent.postMessage(100, 0);
			rent.submitRent();
		}
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		super.onFailure(json, status, url);
		if (post != null) {
			post.sending = false;
			post.uploadProgressBar.setVisibility(View.GONE);
			ToastUtil.show(post, "图片上传失败，请重试");
		} else {
			rent.uploadProgressBar.setVisibility(View.GONE);
			ToastUtil.show(rent, "图片上传失败，请重试");
		}
	}

	/**
	 * The cover goes up first when it was picked, so the first uploaded image replaces it.
	 */
	static void replaceCover(List<Img> cover, List<Img> uploaded) {
		if (cover != null && cover.size() == 1 && !TextUtils.isEmpty(cover.get(0).getLocalFilePath())
				&& uploaded != null && !uploaded.isEmpty()) {
			cover.set(0, uploaded.get(0));
		}
	}
}
