package com.weltalor.activity.group;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

/**
 * Adds the picked images to the PK topic, at most two, and shows them in the block.
 */
class CreatPkImagePickListener implements TuSdkHelper.PickCallback {

	final CreatPkTopicActivity activity;

	CreatPkImagePickListener(CreatPkTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImagesChosen(List<String> paths, Object tag) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (activity.imgPaths.size() < 2) {
				activity.imgPaths.add(path);
			}
		}
		activity.imgSelectBlock.setPaths(activity.imgPaths);
	}

	@Override
	public void onImageCropped(String path, Object tag) {
		if (path != null && activity.imgPaths.size() < 2) {
			activity.imgPaths.add(path);
			activity.imgSelectBlock.setPaths(activity.imgPaths);
		}
	}
}
