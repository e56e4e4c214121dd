package com.weltalor.page.bbs;

import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;

/**
 * Once the album's new images are uploaded, the album is saved with their ids and the removed
 * photo ids in one request.
 */
class UploadAlbumCallback extends UploadCallback {
    final OrgBbsAlbumActivity outer;

    UploadAlbumCallback(OrgBbsAlbumActivity outer) {
        this.outer = outer;
    }

    @Override
    protected void onComplete(String json) {
        super.onComplete(json);
        outer.albumApi.updateAlbum("" + outer.bbsId, outer.dataCache.parseUploadIds(json), outer.deletedPhotoIds, outer.httpHelper);
    }

    @Override
    protected void onFailure(String json, int status, String url) {
        super.onFailure(json, status, url);
        outer.postSecondaryMessage();
        ToastUtil.show(outer, "图片上传失败，请重试");
    }
}
