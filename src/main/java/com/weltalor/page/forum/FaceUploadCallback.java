/*
 * Upload callback for the new avatar on the edit-profile page. A parsed result replaces the page's
 * images with the first uploaded image and submits the profile. An empty or unparsable result goes
 * to onFailure, which shows a retry toast.
 */
package com.weltalor.page.forum;

import java.util.List;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * 编辑资料页的新头像上传完成：地址记入 images 后提交资料；失败时提示，资料不提交。
 */
class FaceUploadCallback extends UploadCallback {
	private final EditNameCardActivity page;

	FaceUploadCallback(EditNameCardActivity page) {
		this.page = page;
	}

	@Override
	protected void onComplete(String json) {
		super.onComplete(json);
		List<Img> uploaded = page.dataCache.parseUploadedImgs(json);
		if (uploaded == null || uploaded.isEmpty()) {
			onFailure(json, 0, null);
			return;
		}
		// Clears the pending local files and earlier images, so images holds exactly one entry
		// (the first uploaded Img) when submitInfo runs.
		page.imageFiles.clear();
		page.images.clear();
		page.images.add(uploaded.get(0));
		page.submitInfo();
	}

	@Override
	protected void onFailure(String json, int status, String url) {
		super.onFailure(json, status, url);
		page.postSecondaryMessage();
		ToastUtil.show(page, "头像上传失败，请重试");
	}
}
