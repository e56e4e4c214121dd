/*
 * Holds one posting as mapped by Gson, with poster details in a User and a UserBbsVo and images
 * held two ways. coverImg arrives as a JSON string, and getFaceImg parses it into a list of Img on
 * first call, caching the result in faceImg. photoList arrives already as a list. Both list
 * getters replace null with an empty list, so callers can iterate without a null check. clone
 * gives a shallow copy through Object.clone.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weltalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 包车
 */
public class PbBaoCheInfos implements Serializable, Cloneable {
    /**
     * Raw JSON text for the cover images, parsed only by getFaceImg.
     */
    @SerializedName("coverImg")
    private String coverImg;
    @SerializedName("title")
    private String title;
    @SerializedName("photoList")
    private List<Img> photoList;
    @SerializedName("phone")
    private String phone;
    @SerializedName("smark")
    private String smark;

    @SerializedName("id")
    private int id = 0;

    @SerializedName("openType")
    private int openType;// 开放类型 0私有  1公开

    @SerializedName("replyNum")
    private int replyNum;// 回复数

    @SerializedName("userVo")
    private User userVo;

    @SerializedName("userBbsVo")
    private UserBbsVo userBbsVo;

    @SerializedName("createUserId")
    private String createUserId;// 创建人

    /**
     * The JSON key is spelled createTIme exactly, matching the field.
     */
    @SerializedName("createTIme")
    private String createTIme; //创建时间

    @SerializedName("collectId")
    private int collectId;// 收藏 ：0未收藏  其他为收藏id

    @SerializedName("communityId")
    private int communityId;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("sex")
    private int sex;// 性别 0：保密 1：男 2：女

    private boolean isCollected;

    /**
     * Cache filled by getFaceImg and overridden by setFaceImg. Once it is non-null, later
     * setCoverImg calls no longer change what getFaceImg returns.
     */
    private List<Img> faceImg;

    public int getCollectId() {
        return collectId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCreateTIme() {
        return createTIme;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<Img> getFaceImg() {
        // 封面图以 JSON 字符串形式保存，首次访问时解析
        if (faceImg == null) {
            // The anonymous TypeToken subclass keeps the generic type List<Img>, so the parser can
            // build typed Img elements.
            faceImg = JSONUtils.fromJson(coverImg, new TypeToken<List<Img>>() {
            });
        }
        // Covers a null parse result by caching an empty list, so the parse is not retried on
        // later calls.
        if (faceImg == null) {
            faceImg = new ArrayList<Img>();
        }
        return faceImg;
    }

    public int getId() {
        return id;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPhone() {
        return phone;
    }

    public List<Img> getPhotoList() {
        // Stores the empty list it creates, so repeated calls return the same list and additions
        // made through it stay in this object.
        if (photoList == null) {
            photoList = new ArrayList<Img>();
        }
        return photoList;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getSex() {
        return sex;
    }

    public String getSmark() {
        return smark;
    }

    public String getTitle() {
        return title;
    }

    public UserBbsVo getUserBbsVo() {
        return userBbsVo;
    }

    public User getUserVo() {
        return userVo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreateTIme(String createTIme) {
        this.createTIme = createTIme;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setFaceImg(List<Img> faceImg) {
        this.faceImg = faceImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoList(List<Img> photoList) {
        this.photoList = photoList;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSmark(String smark) {
        this.smark = smark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserBbsVo(UserBbsVo userBbsVo) {
        this.userBbsVo = userBbsVo;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares photoList, faceImg, userVo and
     * userBbsVo with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
