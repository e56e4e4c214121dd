/*
 * Describes one promotional item read from JSON through Gson: a title, details, images and a
 * module type in mouldId that tells which kind of target the item opens. The TYPE_* constants give
 * the known mouldId values so callers can branch on getMouldId. Every other member is a plain
 * accessor over a field with package access.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 宣传广告信息实体
 * mouldId  模块id   0 是nb广告  1 是帖子  2 是web广告  3是图文广告 4是個人建大門廣告  5 是商家广告
 * workId  工作id
 */
public class PhotoInfos implements Serializable {
    /**
     * These constants are the values compared against getMouldId; nothing here stops mouldId from
     * holding some other number.
     */
    public static final int TYPE_NB_AD = 0;//0 是nb广告
    public static final int TYPE_BBS_AD = 1;//  1是帖子
    public static final int TYPE_WEB_AD = 2;//  2 是web广告
    public static final int TYPE_TEXT_AND_IMG_AD = 3;//  3是图文广告
    public static final int TYPE_PERSONAL_BLOCK_OR_GOOD_AD = 4;// 4是個人建大門廣告
    public static final int TYPE_MCT_AD = 5;// 5 是商家广告
    @SerializedName("busName")
    String busName;

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    /**
     * Declared after its accessors; placement has no effect on Gson mapping, which uses the
     * "communityId" key.
     */
    @SerializedName("communityId")
    int communityId;
    /**
     * The JSON key keeps the underscore form "head_img", which also names the accessors.
     */
    @SerializedName("head_img")
    String head_img;
    /**
     * 图片列表
     */
    @SerializedName("photoList")
    List<ImgInfos> photoList;
    @SerializedName("id")
    int id;
    @SerializedName("workId")
    int workId;
    @SerializedName("details")
    String details;
    @SerializedName("title")
    String title;
    @SerializedName("workType")
    int workType;
    /**
     * Read through getMouldId and matched against the TYPE_* constants above to choose how the
     * item is opened.
     */
    @SerializedName("mouldId")
    int mouldId;//2 -> web网页链接  3 -> 抠图文，1-> 帖子，


    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ImgInfos> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<ImgInfos> photoList) {
        this.photoList = photoList;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getMouldId() {
        return mouldId;
    }

    public void setMouldId(int mouldId) {
        this.mouldId = mouldId;
    }
}
