package com.weltalor.VideoRecord;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.weltalor.global.AppConstants;
import com.weltalor.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Saves the thumbnail of a kept recording off the main thread, as IMAGE_DIR + the video's name
 * + ".jpg". A file no frame can be read from is not a usable video and is deleted.
 */
class ThumbnailTask extends Thread {

    final RecorderActivity activity;
    final File videoFile;

    ThumbnailTask(RecorderActivity activity, File videoFile) {
        this.activity = activity;
        this.videoFile = videoFile;
    }

    @Override
    public void run() {
        if (!videoFile.exists()) {
            return;
        }
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            videoFile.delete();
            return;
        }
        try {
            ImageUtils.saveImageToSD(activity, AppConstants.IMAGE_DIR + videoFile.getName() + ".jpg", thumbnail, 100);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            thumbnail.recycle();
        }
    }
}
