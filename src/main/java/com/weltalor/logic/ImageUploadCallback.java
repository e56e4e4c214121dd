/*
 * Finishes an image post after upload. With a non-empty URL list, it rebuilds owner.dbFroum's
 * image list and calls CardLogic.addCard with the URLs joined by commas. Otherwise it shows a
 * toast and broadcasts BROADCAST_BCR_009 carrying that same object. The progress and error
 * callbacks are empty.
 */
package com.weltalor.logic;

import com.weltalor.global.Constants;

import java.util.List;

import wk.frame.app.ImageUtil;
import wk.frame.bean.ImgInfo;
import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;
import wk.frame.util.UrlUtils;

class ImageUploadCallback implements LogicUploader.OnFilesUploadCallBack {
    final PublishManager owner;

    final String content;
    final String topicId;
    final int categoryId;
    final int groupId;
    final int typeId;

    ImageUploadCallback(PublishManager owner, String content, String topicId, int categoryId, int groupId, int typeId) {
        this.owner = owner;
        this.content = content;
        this.topicId = topicId;
        this.categoryId = categoryId;
        this.groupId = groupId;
        this.typeId = typeId;
    }

    @Override
    public void onUploadedResult(List<String> urlList, Object object) {
        if (urlList != null && urlList.size() > 0) {
            // Clearing first makes the stored images match the uploaded URLs one to one, in upload
            // order.
            owner.dbFroum.getImages().clear();
            String imgUrls = "";
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                // UrlUtils.parseImageSize reads the width and height from the URL, returned as
                // sizes[0] and sizes[1].
                int[] sizes = UrlUtils.parseImageSize(url);
                ImgInfo imgInfo = new ImgInfo();
                imgInfo.setWidth(sizes[0]);
                imgInfo.setHeight(sizes[1]);
                imgInfo.setImgUrl(url);
                imgUrls += urlList.get(i);
                // A comma goes only between items, so ["a","b","c"] becomes "a,b,c" with no
                // trailing comma.
                if (i < urlList.size() - 1) {
                    imgUrls += ",";
                }
                owner.dbFroum.getImages().add(imgInfo);
            }
            // Uses request code 1234. The two empty strings fill the voice URL and duration slots
            // that VoiceUploadCallback sets.
            CardLogic.getInstance(owner.context).addCard(1234, content, imgUrls, "", "", topicId, categoryId, groupId, typeId, owner.dbFroum, owner.getHttpHelper());
        } else {
            ImageUtil.showToast(owner.context, "图片上传失败，请重试。");
            owner.app.sendAppBroadcast(Constants.BROADCAST_BCR_009, new Object[] { owner.dbFroum });
        }
    }

    @Override
    public void onUploadeInfodResult(List<FileUploadInfos> infos, Object object) {

    }

    @Override
    public void onUploadedSize(long size) {

    }

    @Override
    public void onUploadeError() {

    }
}
