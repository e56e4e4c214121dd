/*
 * Holds one second-hand listing read from JSON through Gson, with each mapped field bound to its
 * key by @SerializedName, plus local collection state (collectId, isCollected). Most members are
 * plain accessors. getFaceImg is the exception: it builds the face image list lazily from the
 * coverPic string through ResponseParser, caches it in faceImg, and never returns null. Because
 * the class is Cloneable, a copy can be edited without touching the original's primitive and
 * String fields.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手信息
 */
public class PbSecondHandInfos implements Serializable, Cloneable {
    /**
     * Object.clone makes a shallow copy, so the clone shares photoList, faceImg and userVo with
     * the original; adding to a shared list shows up in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Identifier of this listing's collection record, kept together with isCollected so a view can
     * show and undo the collected state.
     */
    @SerializedName("collectId")
    private int collectId;

    public int getCollectId() {
        return collectId;
    }

    private boolean isCollected;

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    @SerializedName("communityId")
    private int communityId;
    @SerializedName("createUserName")
    private String createUserName;
    @SerializedName("updateUserName")
    private String updateUserName;
    @SerializedName("id")
    private int id;
    @SerializedName("coverPic")
    private String coverPic;
    @SerializedName("title")
    private String title;
    @SerializedName("phone")
    private String phone;
    @SerializedName("isSell")
    private int isSell;
    @SerializedName("dealType")
    private int dealType;
    @SerializedName("sellOffType")
    private int sellOffType;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("oldType")
    private int oldType;
    @SerializedName("smark")
    private String smark;
    @SerializedName("secondPrice")
    private int secondPrice;
    @SerializedName("price")
    private int price;
    @SerializedName("productName")
    private String productName;
    @SerializedName("expectedPrice")
    private String expectedPrice;
    @SerializedName("priceUnit")
    private String priceUnit;
    @SerializedName("status")
    private int status;
    /**
     * Null until the JSON supplies it or getFaceImg first derives it from coverPic;
     * setFaceImg(null) brings it back to that state.
     */
    @SerializedName("faceImg")
    private List<Img> faceImg;
    /**
     * 图片列表
     */
    @SerializedName("photoList")
    private List<Img> photoList = new java.util.ArrayList<Img>();
    /**
     * 用户的信息
     */
    @SerializedName("userBbsVo")
    private UserProperty userVo;
    @SerializedName("replyNum")
    private int replyNum;
    @SerializedName("createTime")
    private String createTime;


    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }


    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int commuid) {
        this.communityId = commuid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getCoverPic() {
        return coverPic;
    }

    /**
     * Does not reset faceImg, so a face list that is already cached keeps the old cover's images
     * until setFaceImg(null) is called.
     */
    public void setCoverPic(String cover_pid) {
        this.coverPic = cover_pid;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String pho) {
        this.phone = pho;
    }

    public int getDealType() {
        return dealType;
    }

    public void setDealType(int dealType) {
        this.dealType = dealType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String currge) {
        this.updateTime = currge;
    }

    public int getIsSell() {
        return isSell;
    }

    public void setIsSell(int isSell) {
        this.isSell = isSell;
    }

    public List<Img> getPhotoList() {
        return photoList;
    }

    /**
     * May replace the default empty list with null, and getPhotoList returns it unchanged, so
     * callers must then handle null.
     */
    public void setPhotoList(List<Img> photoList) {
        this.photoList = photoList;
    }

    public UserProperty getUserVo() {
        return userVo;
    }

    public void setUserVo(UserProperty userVo) {
        this.userVo = userVo;
    }

    public String getExpectedPrice() {
        return expectedPrice;
    }

    public void setExpectedPrice(String expectedPrice) {
        this.expectedPrice = expectedPrice;
    }


    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getSellOffType() {
        return sellOffType;
    }

    public void setSellOffType(int selloffType) {
        this.sellOffType = selloffType;
    }

    public int getOldType() {
        return oldType;
    }

    public void setOldType(int type) {
        this.oldType = type;
    }


    public String getSmark() {
        return smark;
    }

    public void setSmark(String sreser) {
        this.smark = sreser;
    }


    public int getSecondPrice() {
        return secondPrice;
    }

    public void setSecondPrice(int secondPrice) {
        this.secondPrice = secondPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * On the first call with faceImg null, coverPic is parsed into a list and cached; later calls
     * return the cached list without parsing again.
     */
    public List<Img> getFaceImg() {
        if (faceImg == null) {
            faceImg = ResponseParser.getInstance().parseImgList(coverPic);
        }
        // Covers a parse that yields null, for example with no coverPic, so callers always get a
        // list that may be empty.
        if (faceImg == null) {
            faceImg = new ArrayList<Img>();
        }
        return faceImg;
    }


    /**
     * Passing null here makes the next getFaceImg rebuild the list from the current coverPic.
     */
    public void setFaceImg(List<Img> imgList) {
        this.faceImg = imgList;
    }
}
