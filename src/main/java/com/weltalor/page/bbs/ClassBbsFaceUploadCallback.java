package com.weltalor.page.bbs;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

import java.util.List;

/**
 * The uploaded face replaces the picked one and becomes the face sent with the form; then the
 * cover or id card goes up, or the form is sent.
 */
class ClassBbsFaceUploadCallback extends UploadCallback {
    final ClassBbsCreateActivity outer;

    ClassBbsFaceUploadCallback(ClassBbsCreateActivity outer) {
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
        outer.imgs[0] = uploaded.get(0);
        outer.faceImgList.clear();
        outer.faceImgList.add(uploaded.get(0));
        if (ClassBbsConfirmListener.isLocal(outer, 1)) {
            outer.uploadCover();
        } else if (ClassBbsConfirmListener.isLocal(outer, 2)) {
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
