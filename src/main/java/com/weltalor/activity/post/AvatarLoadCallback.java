/*
 * Receives the image loader's result for ActDetailActivity's title background: a loaded bitmap
 * replaces it with center cropping, and a failure sets the default drawable.
 */
package com.weltalor.activity.post;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;

/**
 * The activity's picture fills the title background, cropped to it; without a picture the
 * default background stays.
 */
class AvatarLoadCallback extends SimpleImageLoadingListener {
	final ActDetailActivity activity;

	AvatarLoadCallback(ActDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completed load with a null bitmap leaves the view as it was, so the scale type changes
		// only when there is an image to crop.
		if (loadedImage != null) {
			activity.titleBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.titleBackground.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the view is set to bg_default, whatever it showed before.
		activity.titleBackground.setImageResource(R.drawable.bg_default);
	}
}
