package com.weltalor.activity.post;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

/**
 * The picked (3:4 cropped) picture becomes the cover: kept as pendingText for the upload and shown
 * at once.
 */
class CreateEventCoverListener implements TuSdkHelper.ResultListener {
	final CreateEventActivity activity;

	CreateEventCoverListener(CreateEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageProcessed(String imagePath, Object resultTag) {
		if (imagePath != null) {
			showCover(imagePath);
		}
	}

	@Override
	public void onImagesPicked(List<String> imagePaths, Object resultTag) {
		if (imagePaths != null && imagePaths.size() > 0) {
			showCover(imagePaths.get(0));
		}
	}

	private void showCover(String path) {
		activity.pendingText = path;
		activity.app.displayImage("file://" + path, activity.coverView);
	}
}
