/*
 * Takes a small frame from the post's chosen video off the main thread. The frame is written as a
 * JPEG at quality 85 under the temp image directory, and its path is returned. On the main thread,
 * that path becomes the video's local cover and is shown in the cover slot with the add button
 * hidden.
 */
package com.weltalor.page.forum;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weltalor.global.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从选中的视频截取一帧作为封面，存为临时图片并显示在封面位置；发帖时封面随图片一起上传。
 */
public class CoverLoadTask extends AsyncTask<Void, Void, String> {
	private final CreateForumPostActivity page;

	public CoverLoadTask(CreateForumPostActivity page) {
		this.page = page;
	}

	@Override
	protected String doInBackground(Void... params) {
		String videoPath = page.postInfo.getVideoInfos().getVideoLocalPath();
		if (TextUtils.isEmpty(videoPath)) {
			return null;
		}
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (frame == null) {
			return null;
		}
		File dir = new File(AppConstants.TEMP_IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cover = new File(dir, "video_cover_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(cover);
			frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return cover.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// The frame is recycled on every path out of the try, including a failed write.
			frame.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					page.log(e);
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String coverPath) {
		// A null path comes from no video, no frame or a write failure, and leaves the cover
		// unchanged; nothing is shown either once the page is finishing.
		if (coverPath == null || page.isFinishing()) {
			return;
		}
		page.postInfo.getVideoInfos().setVideoImgLocalPath(coverPath);
		page.coverImg.setAddVisible(false);
		page.imageLoader.displayImage("file://" + coverPath, page.coverImg.getIvBg());
	}
}
