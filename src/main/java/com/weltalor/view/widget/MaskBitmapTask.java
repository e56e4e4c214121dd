/*
 * Shows WgFrameImgBgMsg's bitmap: the background step only reads the view's bitmap field, and the
 * main thread sets it only when non-null.
 */
package com.weltalor.view.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Shows WgFrameImgBgMsg's masked bitmap once the masking pass has run.
 */
class MaskBitmapTask extends AsyncTask<String, Integer, Bitmap> {
	private final WgFrameImgBgMsg view;

	MaskBitmapTask(WgFrameImgBgMsg view) {
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return view.bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			view.setImageBitmap(result);
		}
	}
}
