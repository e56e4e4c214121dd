package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * The video of a video post is uploaded; its address goes with the post, then the voice
 * (if any) goes up or the post is sent. Progress is shown as upload type 2.
 */
class VideoUploadCallback extends UploadCallback {
    final OrgBbsCreatePostActivity outer;

    VideoUploadCallback(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    protected void onSuccess(String url, float progress) {
        outer.sendUiMessage(2, (int) (progress * 100));
    }

    @Override
    protected void onComplete(String json) {
        super.onComplete(json);
        String url = outer.requestApi.joinUrls(json);
        outer.sendUiMessage(2, 100);
        if (TextUtils.isEmpty(url)) {
            onFailure(json, -1, null);
            return;
        }
        outer.videoInfos.setVideoUrl(url);
        TempDirTask.voiceNext(outer);
    }

    @Override
    protected void onFailure(String json, int status, String url) {
        super.onFailure(json, status, url);
        outer.uploading = false;
        outer.sendUiMessage(2, 100);
        outer.postSecondaryMessage();
        ToastUtil.show(outer, "视频上传失败，请重试");
    }
}
