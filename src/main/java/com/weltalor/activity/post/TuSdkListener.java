/*
 * Takes image results from TuSdkHelper, appends their paths to imagePaths, which
 * ImageBlockClickListener also reads and trims, and redraws imgsBlock from that list.
 */
package com.weltalor.activity.post;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

/**
 * Adds the picked (or processed) images to the post, at most nine, and shows them.
 */
class TuSdkListener implements TuSdkHelper.ResultListener {

	final CreatePostActivity activity;

	TuSdkListener(CreatePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageProcessed(String imagePath, Object resultTag) {
		// A single processed image is dropped once the list already holds MAX_IMAGES.
		if (imagePath != null && activity.imagePaths.size() < ImageBlockClickListener.MAX_IMAGES) {
			activity.imagePaths.add(imagePath);
			activity.imgsBlock.setPaths(activity.imagePaths);
		}
	}

	@Override
	public void onImagesPicked(List<String> imagePaths, Object resultTag) {
		if (imagePaths == null) {
			return;
		}
		// Paths are kept in order until the cap: with 7 stored and 4 picked, the first 2 are added
		// and the last 2 dropped.
		for (String path : imagePaths) {
			if (activity.imagePaths.size() < ImageBlockClickListener.MAX_IMAGES) {
				activity.imagePaths.add(path);
			}
		}
		activity.imgsBlock.setPaths(activity.imagePaths);
	}
}
