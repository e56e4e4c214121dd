/*
 * Reports voice upload progress to the activity as upload type 1. It then stores the address
 * joined from the reply as the post's speech address and sends the post. An empty joined address
 * is handled as a failure.
 */
package com.weltalor.page.bbs;

import android.text.TextUtils;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * The recorded voice is uploaded last; its address goes with the post, which is then sent. Progress is shown as upload type 1.
 */
class VoiceUploadCallback extends UploadCallback {
    final OrgBbsCreatePostActivity outer;

    VoiceUploadCallback(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    protected void onSuccess(String url, float progress) {
        // The fraction becomes a whole percent by truncation, e.g. 0.427 gives 42.
        outer.sendUiMessage(1, (int) (progress * 100));
    }

    @Override
    protected void onComplete(String json) {
        super.onComplete(json);
        String url = outer.requestApi.joinUrls(json);
        // 100 is reported before the address is checked, so the progress display ends whether the
        // upload succeeds or fails.
        outer.sendUiMessage(1, 100);
        if (TextUtils.isEmpty(url)) {
            onFailure(json, -1, null);
            return;
        }
        outer.forumInfos.setSpeechUrl(url);
        outer.sendPost();
    }

    @Override
    protected void onFailure(String json, int status, String url) {
        super.onFailure(json, status, url);
        outer.uploading = false;
        outer.sendUiMessage(1, 100);
        outer.postSecondaryMessage();
        ToastUtil.show(outer, "语音上传失败，请重试");
    }
}
