package com.weltalor.activity.group;

import java.util.List;

import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;

/**
 * The face is uploaded: its url goes with the new group. A failed upload turns the create button
 * back on.
 */
class GroupCreatUploadListener implements LogicUploader.OnFilesUploadCallBack {

	final GroupCreatActivity activity;

	GroupCreatUploadListener(GroupCreatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadedSize(long size) {
	}

	@Override
	public void onUploadedResult(List<String> result, Object object) {
		if (result != null && result.size() > 0) {
			activity.groupImageUrl = result.get(0);
			activity.createGroup();
		} else {
			onUploadeError();
		}
	}

	@Override
	public void onUploadeInfodResult(List<FileUploadInfos> result, Object object) {
	}

	@Override
	public void onUploadeError() {
		activity.showToast("群头像上传失败");
		activity.actionBar.setRightEnable(true);
	}
}
