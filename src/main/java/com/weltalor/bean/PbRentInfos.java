/*
 * Holds one rental listing as mapped by Gson: area, price and unit, house details, contact, poster
 * and images. Four boxed fields get a default when read while null: area becomes 0, and
 * identityType, renovationType and singleFamilyType become 1. Each such getter writes the default
 * back into the field, so after the first call the field is no longer null and later serialization
 * includes it. The two image list getters likewise store an empty list in place of null, and clone
 * copies shallowly.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 出租
 */
public class PbRentInfos implements Serializable, Cloneable {

    @SerializedName("coverImg")
    private String coverImg;
    /**
     * Boxed, so a missing area is null and getArea turns it into 0. price is a primitive int that
     * already reads 0 when absent.
     */
    @SerializedName("area")
    private Integer area;
    @SerializedName("price")
    private int price;
    @SerializedName("unit")
    private String unit;
    @SerializedName("photoList")
    private List<Img> photoList;
    @SerializedName("phone")
    private String phone;
    @SerializedName("smark")
    private String smark;
    @SerializedName("address")
    private String address;

    /**
     * These three are boxed so their getters can tell an absent value from a sent one and supply 1
     * only in the absent case.
     */
    @SerializedName("identityType")
    private Integer identityType;

    @SerializedName("renovationType")
    private Integer renovationType;

    @SerializedName("singleFamilyType")
    private Integer singleFamilyType;

    @SerializedName("number")
    private int number;

    @SerializedName("id")
    private int id;

    //标识(0-为出租，1-为求租)
    @SerializedName("type")
    private int type;

    @SerializedName("replyNum")
    private int replyNum;

    /**
     * The field is userVo but its JSON key is userBbsVo, as in PbInfos.
     */
    @SerializedName("userBbsVo")
    private User userVo;

    @SerializedName("createUserId")
    private String createUserId;

    @SerializedName("updateUserId")
    private String updateUserId;

    /**
     * The key is spelled createTIme, matching the field, while the later updateTime field uses the
     * usual spelling.
     */
    @SerializedName("createTIme")
    private String createTIme;

    @SerializedName("collectId")
    private int collectId;

    @SerializedName("communityId")
    private int communityId;

    @SerializedName("isDel")
    private int isDel;

    /**
     * Here faceImg comes straight from a faceImg JSON array, and coverImg is kept only as a
     * string; no getter parses it.
     */
    @SerializedName("faceImg")
    private List<Img> faceImg;

    private boolean isCollected;

    public String getAddress() {
        return address;
    }

    public Integer getArea() {
        // Example: JSON without area leaves the field null, so the first call stores and returns
        // 0; a sent 85 is returned as is.
        if (area == null) {
            area = 0;
        }
        return area;
    }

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
        if (faceImg == null) {
            faceImg = new ArrayList<Img>();
        }
        return faceImg;
    }

    public int getId() {
        return id;
    }

    public Integer getIdentityType() {
        // Defaults to 1, not 0, when absent. After setIdentityType(null), the next call stores 1
        // again.
        if (identityType == null) {
            identityType = 1;
        }
        return identityType;
    }

    public int getIsDel() {
        return isDel;
    }

    public int getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public List<Img> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<Img>();
        }
        return photoList;
    }

    public int getPrice() {
        return price;
    }

    public Integer getRenovationType() {
        if (renovationType == null) {
            renovationType = 1;
        }
        return renovationType;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public Integer getSingleFamilyType() {
        if (singleFamilyType == null) {
            singleFamilyType = 1;
        }
        return singleFamilyType;
    }

    public String getSmark() {
        return smark;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Reads updateTime, the field declared just before clone.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public User getUserVo() {
        return userVo;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(Integer area) {
        this.area = area;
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

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoList(List<Img> photoList) {
        this.photoList = photoList;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRenovationType(Integer renovationType) {
        this.renovationType = renovationType;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setSingleFamilyType(Integer singleFamilyType) {
        this.singleFamilyType = singleFamilyType;
    }

    public void setSmark(String smark) {
        this.smark = smark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    /**
     * Declared after the accessors but mapped like every other field, from the key updateTime.
     */
    @SerializedName("updateTime")
    private String updateTime;

    /**
     * Object.clone copies fields shallowly, so the clone and the original share photoList, faceImg
     * and userVo.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
