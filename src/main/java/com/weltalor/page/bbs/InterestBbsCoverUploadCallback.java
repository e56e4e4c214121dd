package com.weltalor.page.bbs;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.util.List;

/**
 * The uploaded cover replaces the picked one (its address is sent with the form); then the id
 * card goes up, or the form is sent.
 */
class InterestBbsCoverUploadCallback extends UploadCallback {
    final InterestBbsCreateActivity outer;

    InterestBbsCoverUploadCallback(InterestBbsCreateActivity outer) {
        this.outer = outer;
    }

    @Override
    protected void onComplete(String json) {
        super.onComplete(json);
        List<Img> uploaded = outer.dataCache.parseUploadedImgs(json);
        if (uploaded == null || uploaded.isEmpty()) {
            onFailure(json, 0, null);
            return;
        }
        outer.images[1] = uploaded.get(0);
        if (InterestBbsConfirmListener.isLocal(outer, 2)) {
            outer.uploadIdCard();
        } else {
            outer.submitBbs();
        }
    }

    @Override
    protected void onFailure(String json, int status, String url) {
        super.onFailure(json, status, url);
        outer.postSecondaryMessage();
        ToastUtil.show(outer, "图片上传失败，请重试");
    }
}
