/*
 * Runs the delayed image load for a ForumSingleImgItem, reading the item's current fields when
 * each message arrives.
 */
package com.weltalor.view.item;

import android.os.Handler;
import android.os.Message;

import wk.frame.util.UrlUtils;

/**
 * 设置图片
 */
class ImageLoadHandler extends Handler {

	private final ForumSingleImgItem owner;

	ImageLoadHandler(ForumSingleImgItem owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skips loading while the view has zero width or height, such as a 0 x 0 box.
		if (owner.image.getWidth() > 0 && owner.image.getHeight() > 0) {
			owner.app.displayImage(UrlUtils.buildZoomedUrl(owner.forumInfo.getImages().get(0).getImgUrl(), 0, owner.imgWidth, owner.imgWidth, owner.imgHeight), owner.image);
		}
	}
}
