/*
 * Without pending images, the info is submitted at once. Otherwise the primary message is posted
 * and the images are uploaded, with FaceUploadCallback receiving the result.
 */
package com.weltalor.page.forum;

import com.weltalor.view.popup.DlgOkCancel;

/**
 * 编辑资料页确认保存：有新头像时先上传，得到地址后再提交资料；没有则直接提交。
 */
public class ConfirmListener implements DlgOkCancel.OnOkListener {
	private final EditNameCardActivity page;

	public ConfirmListener(EditNameCardActivity page) {
		this.page = page;
	}

	@Override
	public void onOk(int requestCode, int resultCode) {
		if (page.imageFiles.isEmpty()) {
			page.submitInfo();
			return;
		}
		page.postPrimaryMessage();
		page.dataCache.uploadFiles(page.imageFiles, true, null, new FaceUploadCallback(page));
	}
}
