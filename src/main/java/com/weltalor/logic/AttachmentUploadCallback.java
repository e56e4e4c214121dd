/*
 * Finishes a topic post once its files are uploaded. It holds the topic fields and its
 * PublishManager owner, and sends the uploaded URL list to GroupApi. A non-empty topicId selects
 * createTopic; otherwise createTopicH5 is called without it. Both calls use request code 1235 and
 * the owner's HTTP helper.
 */
package com.weltalor.logic;

import android.text.TextUtils;

import java.util.List;

import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;

class AttachmentUploadCallback implements LogicUploader.OnFilesUploadCallBack {
    final PublishManager owner;

    final String topicId;
    final String content;
    final String title;
    final String tag;
    final int typeId;
    final int sectionId;

    AttachmentUploadCallback(PublishManager owner, String topicId, String content, String title, String tag, int typeId, int sectionId) {
        this.owner = owner;
        this.topicId = topicId;
        this.content = content;
        this.title = title;
        this.tag = tag;
        this.typeId = typeId;
        this.sectionId = sectionId;
    }

    @Override
    public void onUploadedResult(List<String> urlList, Object object) {
        // TextUtils.isEmpty treats null and "" alike, so either one takes the H5 path.
        if (!TextUtils.isEmpty(topicId)) {
            GroupApi.getInstance(owner.context).createTopic(1235, topicId, content, title, tag, urlList, typeId, sectionId, null, owner.getHttpHelper());
        } else {
            GroupApi.getInstance(owner.context).createTopicH5(1235, content, title, tag, urlList, typeId, sectionId, null, owner.getHttpHelper());
        }
    }

    /**
     * The remaining callbacks are empty, so progress reports and upload errors lead to no request
     * here.
     */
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
