package com.weltalor.page.bbs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the upload bar of the post screen. arg1 is the upload type (1 voice, 2 video, 3 music)
 * and what the percentage done; the bar goes away at 100.
 */
class UploadHandler extends Handler {
    final OrgBbsCreatePostActivity outer;

    UploadHandler(OrgBbsCreatePostActivity outer) {
        super(Looper.getMainLooper());
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (outer.uploadProgressBar == null) {
            return;
        }
        if (msg.what >= 100) {
            outer.uploadProgressBar.setVisibility(View.GONE);
            return;
        }
        String[] titles = { "", "正在上传语音", "正在上传视频", "正在上传音乐" };
        outer.uploadProgressBar.setVisibility(View.VISIBLE);
        outer.uploadProgressBlock.setVisibility(View.VISIBLE);
        outer.uploadHintText.setVisibility(View.GONE);
        outer.uploadTitleText.setText(msg.arg1 > 0 && msg.arg1 < titles.length ? titles[msg.arg1] : "");
        outer.uploadPb.setProgress(msg.what);
        // Done part in MB against the whole, e.g. 30% of 2 MB shows "0.6/2 M".
        float done = outer.voiceSize / (1024f * 1024f) * msg.what / 100f;
        outer.uploadIndexText.setText(outer.sizeFormat.format(done) + "/"
                + outer.sizeFormat.format(outer.voiceSize / (1024f * 1024f)) + " M");
    }
}
