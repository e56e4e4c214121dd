/*
 * Ends the interest form's uploads: the first parsed image fills slot 2 and the form is sent; a
 * reply with no image goes to onFailure, which posts the secondary message and shows the retry
 * toast.
 */
package com.weltalor.page.bbs;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.util.List;

/**
 * Last upload of the form: the uploaded id card replaces the picked one, then the form is sent.
 */
class InterestBbsIdCardUploadCallback extends UploadCallback {
    final InterestBbsCreateActivity outer;

    InterestBbsIdCardUploadCallback(InterestBbsCreateActivity outer) {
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
        // The confirm listener and the earlier callbacks only start this upload once any picked
        // face and cover have gone up.
        outer.images[2] = uploaded.get(0);
        outer.submitBbs();
    }

    @Override
    protected void onFailure(String json, int status, String url) {
        super.onFailure(json, status, url);
        outer.postSecondaryMessage();
        ToastUtil.show(outer, "图片上传失败，请重试");
    }
}
