/*
 * Holds a user returned after a like. headImg is parsed into img through ResponseParser.toImg on
 * every call to setHeadImg, getFace or getImg, so an Img given to setImg is replaced the next time
 * either getter runs. The SECRET_ constants name slots 0 to 3 of a secret identity array (short
 * name, nickname, face, gender), the same order that User.paseSecretInfos reads.
 */
package com.weltalor.bean;

import com.weltalor.api.ResponseParser;

import java.io.Serializable;

/**
 * 点赞后返回的 用户信息实体
 */
public class UserPraiseInfos implements Serializable {

    private static final long serialVersionUID = -2541876827242387014L;

    /**
     * 短昵称
     */
    public static final int SECRET_SHORT_NAME = 0;
    /**
     * 昵称
     */
    public static final int SECRET_NAME = 1;
    /**
     * 头像
     */
    public static final int SECRET_FACE = 2;
    /**
     * 性别
     */
    public static final int SECRET_GENDER = 3;

    private String userName;

    private String name, headImg;

    /**
     * 从 headImg中解析而来
     */
    private Img img;

    private String nickImg[];

    private String nickName; //昵称

    private void parseImg(String headImg) {
        img = ResponseParser.getInstance().toImg(headImg);
    }

    public String getFace() {

        parseImg(headImg);

        // Returns the small-size URL, or "" when toImg yields null.
        return img != null ? img.getUrlSmall() : "";
    }

    public String getHeadImg() {
        return headImg;
    }

    public Img getImg() {
        parseImg(headImg);

        return img;
    }

    public String getName() {
        return name;
    }

    public String[] getNickImg() {
        return nickImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
        parseImg(headImg);
    }

    public void setImg(Img img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickImg(String[] nickImg) {
        this.nickImg = nickImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
