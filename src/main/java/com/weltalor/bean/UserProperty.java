/*
 * Holds a user summary read by Gson and converts it to and from User. getFaceImg turns profile_img
 * into a list of images on first use and caches the list. init copies from a User, taking the
 * small URL of that user's face. pase2User builds a User whose face and profileImgs both come from
 * profile_img.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProperty implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("gender")
    private int gender;

    @SerializedName("name")
    private String name;

    /**
     * Carries the account id: init fills it from User.getUserId, and pase2User writes it back with
     * setUserId.
     */
    @SerializedName("userName")
    private String userName;

    @SerializedName("community_description")
    private String community_description;

    @SerializedName("profile_img")
    private String profile_img;
    @SerializedName("nickImg")
    private String[] nickImg;

    private List<Img> faceImg;

    public String getCommunity_description() {
        return community_description;
    }

    public List<Img> getFaceImg() {
        if (faceImg == null) {
            // Text starting with [ goes to ResponseParser.toImgList; any other text becomes one
            // Img that uses it for all three sizes, so "a.jpg" gives a one-element list.
            // profile_img must be non-null on the first call.
            if (profile_img.startsWith("[")) {
                faceImg = ResponseParser.getInstance().toImgList(profile_img);
            } else {
                faceImg = new ArrayList<Img>();
                Img img = new Img();
                img.setUrlMid(profile_img);
                img.setUrlOrg(profile_img);
                img.setUrlSmall(profile_img);
                faceImg.add(img);
            }

        }
        return faceImg;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getNickImg() {
        return nickImg;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public String getUserName() {
        return userName;
    }

    public UserProperty init(User user) {
        this.setGender(user.getGender());
        this.setName(user.getUserName());
        // getUserFace may parse the User's profileImgs here, and it must yield an Img, since
        // getUrlSmall is called on the result.
        this.setProfile_img(user.getUserFace().getUrlSmall());
        this.setUserName(user.getUserId());
        this.setCommunity_description(user.getCommunityDescription());
        return this;
    }

    public User pase2User() {
        User user = new User();
        user.setUserId(this.getUserName());
        user.setUserName(this.getName());
        user.setGender(this.getGender());
        user.setCommunityDescription(this.getCommunity_description());
        Img img = new Img();
        img.setUrlMid(this.getProfile_img());
        img.setUrlOrg(this.getProfile_img());
        img.setUrlSmall(this.getProfile_img());
        // Setting the Img directly means the User does not parse profileImgs to get its face.
        user.setUserFace(img);
        user.setProfileImgs(this.getProfile_img());
        return user;
    }

    public void setCommunity_description(String community_description) {
        this.community_description = community_description;
    }

    public void setFaceImg(List<Img> faceImg) {
        this.faceImg = faceImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickImg(String[] nickImg) {
        this.nickImg = nickImg;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String toJsonStr() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Gives the Gson JSON of this object, which includes faceImg once getFaceImg has built it
        // and leaves out null fields.
        return toJsonStr();
    }
}
