/*
 * Holds one community card as mapped by Gson, with its text, timestamps, counters, poster and two
 * image lists. The key userBbsVo is read into a User here, while PbBaoCheInfos keeps its User
 * under userVo. photoList starts as an empty list at construction; faceImg is replaced with an
 * empty list only by its getter. clone is a shallow Object.clone copy.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PbInfos implements Serializable, Cloneable {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private int id;

    @SerializedName("replyNum")
    private int replyNum;// 回复数

    @SerializedName("createTime")
    private String createTime;//创建时间

    @SerializedName("headPicImg")
    private String headPicImg;

    @SerializedName("phone")
    private String phone;

    /**
     * The field is named userVo but is filled from the JSON key userBbsVo, so getUserVo returns
     * what arrives under userBbsVo.
     */
    @SerializedName("userBbsVo")
    private User userVo;

    /**
     * Null when faceImg is absent in the JSON, until getFaceImg replaces it with a stored empty
     * list.
     */
    @SerializedName("faceImg")
    private List<Img> faceImg;

    private boolean isCollected;

    /**
     * The initializer runs in the constructor, so an instance starts with an empty list.
     * getPhotoList has no null fallback, so after setPhotoList(null) it returns null.
     */
    @SerializedName("photoList")
    private List<Img> photoList = new ArrayList<Img>();

    @SerializedName("blockId")
    private int blockId;

    @SerializedName("collectId")
    private int collectId;// 收藏 ：0未收藏  其他为收藏id

    @SerializedName("communityId")
    private int communityId;

    @SerializedName("isOpen")
    private String isOpen;// 开放（1），关闭（0）(这个是分享链接跳转 的时候不为空)

    @SerializedName("status")
    private int status;// 状态：1，已上架，0已下架(这个是分享链接跳转 的时候不为空)

    @SerializedName("createUserName")
    private String createUserName;

    @SerializedName("updateTime")
    private String updateTime;

    @SerializedName("updateUserName")
    private String updateUserName;

    @SerializedName("cardType")
    private int cardType;

    public int getBlockId() {
        return blockId;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCollectId() {
        return collectId;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public List<Img> getFaceImg() {
        // Stores the empty list it creates, so repeated calls, and additions made through the
        // returned list, act on the same object.
        if (faceImg == null) {
            faceImg = new ArrayList<Img>();
        }
        return faceImg;
    }

    public String getHeadPicImg() {
        return headPicImg;
    }

    public int getId() {
        return id;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getPhone() {
        return phone;
    }

    public List<Img> getPhotoList() {
        return photoList;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public User getUserVo() {
        return userVo;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setFaceImg(List<Img> faceImg) {
        this.faceImg = faceImg;
    }

    public void setHeadPicImg(String headPicImg) {
        this.headPicImg = headPicImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    /**
     * Shallow copy: the clone shares both image lists and the User with the original, so editing a
     * list through one shows in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
