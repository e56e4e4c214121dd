package com.weltalor.activity.group;

import wk.frame.view.layout.ImgSelectBlockBase;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * The image block of a PK topic: "add" picks from the album up to the two images allowed, a tap
 * on an image shows it large, and "delete" removes it.
 */
class CreatPkImgSelectListener implements ImgSelectBlockBase.OnImgSelectListener {

	/** Images a PK topic may carry, as set on the block. */
	private static final int MAX_IMAGES = 2;

	final CreatPkTopicActivity activity;

	CreatPkImgSelectListener(CreatPkTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int action, int position) {
		switch (action) {
		case ImgSelectBlockBase.ACTION_ADD:
			if (activity.imgPaths.size() < MAX_IMAGES) {
				TuSdkHelper.getInstance(activity.context).pickImages(TuSdkHelper.MODE_ALBUM,
						MAX_IMAGES - activity.imgPaths.size(), 0, 0, null);
			}
			break;
		case ImgSelectBlockBase.ACTION_VIEW:
			activity.app.openAlbumFromList(position, activity.imgPaths);
			break;
		case ImgSelectBlockBase.ACTION_DELETE:
			if (position >= 0 && position < activity.imgPaths.size()) {
				activity.imgPaths.remove(position);
				activity.imgSelectBlock.setPaths(activity.imgPaths);
			}
			break;
		}
	}
}
