/*
 * Carries one group member: a record id, the member's user id as a String, a rank, a friend
 * remark, an int friend flag, and references to a User and a Merchant. It is a plain Serializable
 * holder with a getter and setter for each field and no logic.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class GroupMemberInfos implements Serializable {
    private int id;
    private String user_Id;
    /**
     * The field is capitalized as Rank, so setRank assigns it without this.; its parameter, rank,
     * differs only in case.
     */
    private int Rank;
    private String friend_Remark;
    private int isFriend;
    private User userVo;
    private Merchant merchantVo;

    public String getFriend_Remark() {
        return friend_Remark;
    }

    public void setFriend_Remark(String friend_Remark) {
        this.friend_Remark = friend_Remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public Merchant getMerchantVo() {
        return merchantVo;
    }

    public void setMerchantVo(Merchant merchantVo) {
        this.merchantVo = merchantVo;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    public User getUserVo() {
        return userVo;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }
}
