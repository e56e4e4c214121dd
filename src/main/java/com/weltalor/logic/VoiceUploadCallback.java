/*
 * Finishes a voice post after upload. The first URL becomes owner.dbFroum's speech URL and is sent
 * with the duration through CardLogic.addCard. An empty or null list shows a toast and broadcasts
 * BROADCAST_BCR_009 instead. The progress and error callbacks are empty.
 */
package com.weltalor.logic;

import com.weltalor.global.Constants;

import java.util.List;

import wk.frame.app.ImageUtil;
import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;
import wk.frame.util.LogUtils;

class VoiceUploadCallback implements LogicUploader.OnFilesUploadCallBack {
    final PublishManager owner;

    final String chatId;
    final int duration;
    final String subject;
    final int categoryId;
    final int flag;
    final int subType;

    VoiceUploadCallback(PublishManager owner, String chatId,  int duration, String subject, int categoryId, int flag, int subType) {
        this.owner = owner;
        this.chatId = chatId;
        this.duration = duration;
        this.subject = subject;
        this.categoryId = categoryId;
        this.flag = flag;
        this.subType = subType;
    }

    @Override
    public void onUploadedResult(List<String> urlList, Object object) {
        if (urlList != null && urlList.size() > 0) {
            LogUtils.logInfo("sbbbbbbbb", urlList.toString());
            // Only the first URL is used; any extra URLs are ignored.
            String voiceUrl = urlList.get(0);
            owner.dbFroum.setSpeechUrl(voiceUrl);
            // Uses the same addCard slots as ImageUploadCallback, with "" for the images and the
            // duration as a string, so 12 becomes "12".
            CardLogic.getInstance(owner.context).addCard(1234, chatId, "", voiceUrl, "" + duration, subject, categoryId, flag, subType, owner.dbFroum, owner.getHttpHelper());
        } else {
            ImageUtil.showToast(owner.context, "上传录音文件失败，请重试");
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
