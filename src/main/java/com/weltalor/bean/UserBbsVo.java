/*
 * Holds a forum author as Gson reads it and converts it to and from User. The key userName carries
 * the account id, which maps to User.userId, and name carries the display name, which maps to
 * User.userName. getFaceImg parses profile_img once and caches the Img, and pase2User hands that
 * Img on to the new User.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;

public class UserBbsVo implements Serializable {

    @SerializedName("userName")
    private String userName = "";

    /**
     * Gson keeps this default when the JSON has no name key, because the class has a no-argument
     * constructor.
     */
    @SerializedName("name")
    private String name = "匿名";

    @SerializedName("profile_img")
    private String profile_img = "";

    @SerializedName("gender")
    private int gender;

    @SerializedName("community_description")
    private String community_description = "";

    @SerializedName("community_ids")
    private int community_ids;

    @SerializedName("id")
    private int id;

    /**
     * Filled lazily from profile_img; it is not transient, so Java serialization carries a face
     * once it has been parsed.
     */
    private Img faceImg;

    public String getCommunity_description() {
        return community_description;
    }

    public int getCommunity_ids() {
        return community_ids;
    }

    public Img getFaceImg() {
        if (faceImg == null) {
            faceImg = ResponseParser.getInstance().toImg(profile_img);
        }
        return faceImg;
    }

    /** 同 getFaceImg（评价等处所用的名字） */
    public Img getUserFace() {
        return getFaceImg();
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public String getUserName() {
        return userName;
    }

    public User pase2User() {
        User user = new User();
        user.setUserName(this.getName());
        user.setUserId(getUserName());
        user.setProfileImgs(this.getProfile_img());
        user.setGender(getGender());
        // Passes the cached Img object itself, so the new User and this object share one instance.
        user.setUserFace(getFaceImg());
        return user;
    }

    public UserBbsVo praseUser(User user) {
        this.setUserName(user.getUserId());
        this.setName(user.getUserName());
        this.setProfile_img(user.getProfileImgs());
        // community_ids must hold decimal integer text; otherwise Integer.parseInt throws
        // NumberFormatException, including for User's default empty string, and the fields set
        // above have already been changed by then.
        this.setCommunity_ids(Integer.parseInt(user.getCommunity_ids()));
        this.setCommunity_description(user.getCommunityDescription());
        this.setGender(user.getGender());
        // Returns this for chaining; id and faceImg are left as they were, so getFaceImg keeps
        // returning any Img cached before the call.
        return this;
    }

    public void setCommunity_description(String community_description) {
        this.community_description = community_description;
    }

    public void setCommunity_ids(int community_ids) {
        this.community_ids = community_ids;
    }

    public void setFaceImg(Img faceImg) {
        this.faceImg = faceImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
