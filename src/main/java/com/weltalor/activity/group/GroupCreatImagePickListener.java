package com.weltalor.activity.group;

import android.view.View;

import java.util.List;

import wk.handleimg.tusdk.TuSdkHelper;

/**
 * The picked (or cropped) picture becomes the group's face: it is shown at once and uploaded when
 * the group is created.
 */
class GroupCreatImagePickListener implements TuSdkHelper.PickCallback {

	final GroupCreatActivity activity;

	GroupCreatImagePickListener(GroupCreatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImagesChosen(List<String> paths, Object tag) {
		if (paths != null && paths.size() > 0) {
			showFace(paths.get(0));
		}
	}

	@Override
	public void onImageCropped(String path, Object tag) {
		if (path != null) {
			showFace(path);
		}
	}

	private void showFace(String path) {
		activity.facePath = path;
		activity.app.displayRoundImage("file://" + path, activity.faceView);
		activity.faceHintText.setVisibility(View.GONE);
	}
}
