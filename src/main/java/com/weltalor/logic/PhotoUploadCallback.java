/*
 * Continues a profile edit once HttpLogic's picture upload returns its URL list; the error,
 * per-file info and progress callbacks do nothing. When a head image was sent, the first returned
 * URL becomes the new head image, and the rest are appended to the kept remote photo list. The
 * joined list is then posted under the photo-update request code, whose reply makes HttpLogic save
 * the user fields.
 */
package com.weltalor.logic;

import com.weltalor.bean.UserVoInfo;

import java.util.List;

import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;

class PhotoUploadCallback implements LogicUploader.OnFilesUploadCallBack {
    final HttpLogic owner;

    final List arrayList;

    final UserVoInfo userInfo;

    /**
     * True when a local head image was part of the upload, so the first returned URL is taken as
     * the head image.
     */
    final boolean stateHeadImage;

    PhotoUploadCallback(HttpLogic owner, boolean stateHeadImage, UserVoInfo userInfo, List list) {
        this.owner = owner;
        this.stateHeadImage = stateHeadImage;
        this.userInfo = userInfo;
        this.arrayList = list;
    }

    @Override
    public void onUploadeError() {
    }

    @Override
    public void onUploadeInfodResult(List<FileUploadInfos> fileInfos, Object object) {
    }

    @Override
    public void onUploadedResult(List<String> list, Object object) {
        // A null or empty URL list ends the chain here, so the photo list and the user fields are
        // not posted.
        if (list != null && list.size() > 0) {
            if (stateHeadImage) {
                String headImg = list.get(0);
                list.remove(0);
                this.userInfo.setHeadImg(headImg);
            }
            if (list.size() != 0) {
                this.owner.joinUrls(list);
                this.arrayList.addAll(list);
            }
            String photoUrls2 = this.owner.joinUrls(this.arrayList);
            this.userInfo.setPhotoList(this.arrayList);
            ServerApi.getInstance(this.owner.context).uploadUserPhotos(102, photoUrls2, this.userInfo, this.owner.getHttpClient());
        }
    }

    @Override
    public void onUploadedSize(long size) {
    }
}
