/*
 * Holds the activity form fields while the cover image uploads, then finishes publishing in
 * onUploadedResult. On success the cover URL is written onto the owner's draft and passed to
 * CardLogic.createAct, together with the saved fields and the owner's HttpHelper. On failure the
 * user sees a toast and a broadcast carries the draft. The other uploader callbacks are empty, so
 * only the final URL list decides the outcome.
 */
package com.weltalor.logic;

import com.weltalor.global.Constants;

import java.util.List;

import wk.frame.app.ImageUtil;
import wk.frame.module.upload.FileUploadInfos;
import wk.frame.module.upload.LogicUploader;

/**
 * Creates the activity once its cover image is uploaded, with the first returned URL as the cover.
 * A null or empty result counts as a failed upload.
 */
class ActCoverUploadCallback implements LogicUploader.OnFilesUploadCallBack {
    /**
     * Supplies the context, draft, app object and HttpHelper used once the upload ends.
     */
    final PublishManager owner;

    final String actName;
    final String provinceId;
    final String provinceName;
    final String cityId;
    final String cityName;
    final String actAddress;
    final String beginTime;
    final String endTime;
    final String actTags;
    final String tagIds;
    final String actContent;
    final String createUserMobile;
    final String createUserQQ;
    final String groupIds;
    final int toSquare;
    final int toSchool;
    /**
     * The three ints are passed to createAct untouched and in this order.
     */
    final int toGroup;

    ActCoverUploadCallback(PublishManager owner, String actName, String provinceId, String provinceName, String cityId,
            String cityName, String actAddress, String beginTime, String endTime, String actTags, String tagIds,
            String actContent, String createUserMobile, String createUserQQ, String groupIds, int toSquare, int toSchool,
            int toGroup) {
        this.owner = owner;
        this.actName = actName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.actAddress = actAddress;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.actTags = actTags;
        this.tagIds = tagIds;
        this.actContent = actContent;
        this.createUserMobile = createUserMobile;
        this.createUserQQ = createUserQQ;
        this.groupIds = groupIds;
        this.toSquare = toSquare;
        this.toSchool = toSchool;
        this.toGroup = toGroup;
    }

    @Override
    public void onUploadedResult(List<String> urlList, Object object) {
        if (urlList != null && urlList.size() > 0) {
            String coverUrl = urlList.get(0);
            // Writing the URL onto the draft first keeps the draft in step with what createAct
            // sends.
            owner.dbFroum.getAct().setActImgUrls(coverUrl);
            // The cover URL goes in the slot after createUserQQ; the argument order must match
            // createAct's parameter list.
            CardLogic.getInstance(owner.context).createAct(1234, actName, provinceId, provinceName, cityId, cityName,
                    actAddress, beginTime, endTime, actTags, tagIds, actContent, createUserMobile, createUserQQ, coverUrl,
                    groupIds, toSquare, toSchool, toGroup, owner.getHttpHelper());
        } else {
            ImageUtil.showToast(owner.context, "活动封面上传失败，请重试");
            // On failure the draft itself is sent as a one-element array in the broadcast payload.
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
