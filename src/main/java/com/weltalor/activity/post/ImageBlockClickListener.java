package com.weltalor.activity.post;

import wk.frame.view.layout.ImgSelectBlockBase;
import wk.handleimg.tusdk.TuSdkHelper;

/**
 * The image block of a post: "add" picks up to nine images from the album, a tap shows an image
 * large, "delete" removes it.
 */
class ImageBlockClickListener implements ImgSelectBlockBase.OnImgSelectListener {

	/** Images a post may carry. */
	static final int MAX_IMAGES = 9;

	final CreatePostActivity activity;

	ImageBlockClickListener(CreatePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int action, int position) {
		switch (action) {
		case ImgSelectBlockBase.ACTION_ADD:
			if (activity.imagePaths.size() < MAX_IMAGES) {
				TuSdkHelper.getInstance(activity.context).selectImages(TuSdkHelper.MODE_ALBUM,
						MAX_IMAGES - activity.imagePaths.size(), 0, 0, 0);
			}
			break;
		case ImgSelectBlockBase.ACTION_VIEW:
			activity.app.openAlbumFromList(position, activity.imagePaths);
			break;
		case ImgSelectBlockBase.ACTION_DELETE:
			if (position >= 0 && position < activity.imagePaths.size()) {
				activity.imagePaths.remove(position);
				activity.imgsBlock.setPaths(activity.imagePaths);
			}
			break;
		}
	}
}
