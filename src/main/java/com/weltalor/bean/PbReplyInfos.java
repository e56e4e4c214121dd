/*
 * Holds one reply as mapped by Gson: its text, status, author and creation time, plus integer ids
 * for an activity, a card and a second-hand item. The author can arrive under either the userVo or
 * the usreVo key, each kept in its own field, and getUserVo picks whichever is present. The
 * primitive id fields read 0 when their key is absent.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PbReplyInfos implements Serializable {
    @SerializedName("userVo")
    private UserProperty userVo;

    @SerializedName("content")
    private String content;

    /**
     * Filled from the key usreVo, spelled as shown. It is a separate field from userVo, and both
     * can be set at once.
     */
    @SerializedName("usreVo")
    private UserProperty usreVo;

    @SerializedName("activityId")
    private int activityId;// 活动id

    @SerializedName("id")
    private int id;

    @SerializedName("cardId")
    private int cardId;// 卡片id

    @SerializedName("secondHandId")
    private int secondHandId;

    @SerializedName("status")
    private int status;

    @SerializedName("createUserId")
    private String createUserId;

    @SerializedName("createUserName")
    private String createUserName;

    @SerializedName("createTime")
    private String createTime;

    public int getActivityId() {
        return activityId;
    }

    public int getCardId() {
        return cardId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getId() {
        return id;
    }

    public int getSecondHandId() {
        return secondHandId;
    }

    public int getStatus() {
        return status;
    }

    // 服务端可能以 "usreVo" 返回用户信息，userVo 为空时取它
    public UserProperty getUserVo() {
        // userVo wins when both are set. When neither is set, the final return yields null.
        if (userVo != null) {
            return userVo;
        } else if (usreVo != null) {
            return usreVo;
        }
        return userVo;
    }

    /**
     * Returns only the usreVo field, with no fallback to userVo.
     */
    public UserProperty getUsreVo() {
        return usreVo;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSecondHandId(int secondHandId) {
        this.secondHandId = secondHandId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserVo(UserProperty userVo) {
        this.userVo = userVo;
    }

    public void setUsreVo(UserProperty usreVo) {
        this.usreVo = usreVo;
    }

}
