/*
 * Holds a reply to a forum post along with the post it belongs to in cardData. When the replying
 * user's face or property data is missing, the getters fill it from cardData's user through
 * createUserPropertyFromCarData. getShowContent picks the text to show: a fixed mention notice for
 * types 401 and 402, otherwise the reply content. toJsonStr serializes the whole object with Gson,
 * including cardData.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyBbsBodyInfos implements Serializable {
    /**
     * The post being replied to. Its user is the source for user_property and reply_user_face when
     * those are missing, so it must be set before either getter fills them.
     */
    private ForumInfos cardData;
    private String post_id;
    private String reply_user_id;
    private String reply_content;
    private String reply_user_face;
    private UserProperty user_property;
    private ReplyInfos replyCardVo;
    private String replyId;// 回复者id
    private String[] nickImg;// 评论头像列表
    private String[] replyNickImg;// 回复头像列表
    private String speechUrl;// 语音功能地址
    private String speechTime;// 语音时长

    private User replyUserVo;// 创建人对象

    public User getReplyUserVo() {
        return replyUserVo;
    }

    public void setReplyUserVo(User replyUserVo) {
        this.replyUserVo = replyUserVo;
    }

    public String getSpeechUrl() {
        return speechUrl;
    }

    public void setSpeechUrl(String speechUrl) {
        this.speechUrl = speechUrl;
    }

    public String getSpeechTime() {
        return speechTime;
    }

    public void setSpeechTime(String speechTime) {
        this.speechTime = speechTime;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String[] getNickImg() {
        return nickImg;
    }

    public void setNickImg(String[] nickImg) {
        this.nickImg = nickImg;
    }

    public String[] getReplyNickImg() {
        return replyNickImg;
    }

    public void setReplyNickImg(String[] replyNickImg) {
        this.replyNickImg = replyNickImg;
    }

    public ReplyInfos getReplyCardVo() {
        return replyCardVo;
    }

    public void setReplyCardVo(ReplyInfos replyCardVo) {
        this.replyCardVo = replyCardVo;
    }


    public ForumInfos getCardData() {
        return cardData;
    }

    public void setCardData(ForumInfos cardData) {
        this.cardData = cardData;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. The fill only happens while
     * user_property is still null, so once user_property is set an empty face stays empty.
     */
    public String getReply_user_face() {
        if (TextUtils.isEmpty(reply_user_face)) {
            createUserPropertyFromCarData();
        }
        return reply_user_face;
    }

    public void setReply_user_face(String reply_user_face) {
        this.reply_user_face = reply_user_face;
    }

    /**
     * A null user_property is built from cardData on first access and then kept.
     */
    public UserProperty getUser_property() {
        if (user_property == null) {
            createUserPropertyFromCarData();
        }
        return user_property;
    }

    public void setUser_property(UserProperty user_property) {
        this.user_property = user_property;
    }

    /**
     * Serializes every non-null field with Gson, including nested cardData and replyCardVo.
     */
    public String toJsonStr() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Needs cardData, its user and that user's face image to be non-null. Otherwise a
     * NullPointerException is thrown from the getter that called this method.
     */
    private void createUserPropertyFromCarData() {
        if (user_property == null) {
            user_property = new UserProperty();
            User userVo = cardData.getUserVo();
            reply_user_face = userVo.getProfileImgs();
            // The small-size face image address is used both for the property's profile image and
            // for reply_user_face.
            user_property.setProfile_img(userVo.getUserFace().getUrlSmall());
            setReply_user_face(userVo.getUserFace().getUrlSmall());
            user_property.setGender(userVo.getGender());
            List<Img> faceImg = new ArrayList<Img>();
            faceImg.add(userVo.getUserFace());
            user_property.setFaceImg(faceImg);
            user_property.setId(userVo.getId());
            // Cross-maps the user fields: the user's userId goes into userName, and the user's
            // userName goes into name.
            user_property.setUserName(userVo.getUserId());
            user_property.setName(userVo.getUserName());
        }
    }

    // 根据type 返回评论内容
    public String getShowContent(int type) {
        // Starts as "" but is replaced in every branch, so the value returned comes from the
        // switch.
        String content = "";
        // For example, type 401 returns the notice that the user was mentioned in a post, and 402
        // the notice that they were mentioned in a reply.
        switch (type) {
            case 401:
                content = "在发帖时@了你，快去看看吧！";
                break;
            case 402:
                content = "在回复时@了你，快去看看吧！";
                break;
            // Any other type returns reply_content as it is, which may be null.
            default:
                content = reply_content;
                break;
        }
        return content;
    }
}
