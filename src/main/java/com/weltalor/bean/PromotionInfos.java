/*
 * Holds a promotion or vote event read from JSON through Gson. Several values have two forms that
 * the accessors keep in step: headImg is a JSON string of images and imgList is its parsed form,
 * while voteList holds vote entries that getVoteListJson turns into the voteListJson string.
 * String getters turn null into "" and store it, so reading a field can change it. toString
 * serializes the whole object with Gson.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 宣传信息业务实体
 */
public class PromotionInfos implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized copies stay readable as long as the field types stay
     * compatible.
     */
    private static final long serialVersionUID = 7579362630857275902L;

    /**
     * Vote flag from the server; no values are checked here.
     */
    @SerializedName("isVote")
    private int isVote;

    /**
     * 主键id
     */
    @SerializedName("id")
    private int id;
    @SerializedName("communityId")
    private int communityId;

    @SerializedName("bbsId")
    private int bbsId;

    /**
     * 创建人名称
     */
    @SerializedName("createUserName")
    private String createUserName;

    /**
     * 创建活动的人
     */
    private User userVo;
    private User spaVo;

    /**
     * 题目
     */
    @SerializedName("title")
    private String title;

    /**
     * 须知
     */
    @SerializedName("smark")
    private String smark;

    @SerializedName("cardId")
    private int cardId;

    private int voteId;

    /**
     * 状态
     */
    @SerializedName("status")
    private int status;

    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private String startTime;

    /**
     * 截至时间
     */
    @SerializedName("endTime")
    private String endTime;

    /**
     * 图片列表的json串
     */
    @SerializedName("headImg")
    private String headImg;


    /**
     * 投票条目的json串
     */
    @SerializedName("voteListJson")
    private String voteListJson;

    /**
     * Read from JSON by the field name "signCount"; no code here changes it.
     */
    private int signCount;

    /**
     * Number of voteList entries that getVoteListJson serializes; it must not exceed voteList's
     * size, because every index below it is read.
     */
    @SerializedName("votesNum")
    private int votesNum;

    /**
     * 投票条目
     */
    private List<VoteInfos> voteList;

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    /**
     * Stores "" in place of null, so later Gson output from toString contains "startTime":""
     * rather than leaving the key out.
     */
    public String getStartTime() {
        if (startTime == null) {
            startTime = "";
        }
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        if (endTime == null) {
            endTime = "";
        }
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmark() {
        if (smark == null) {
            smark = "";
        }
        return smark;
    }

    public void setSmark(String smark) {
        this.smark = smark;
    }

    /**
     * A non-empty imgList takes priority and overwrites headImg with its JSON form. An empty or
     * null imgList leaves headImg as it was, and null becomes "".
     */
    public String getHeadImg() {
        if (imgList != null && imgList.size() > 0) {
            Gson gson = new Gson();
            headImg = gson.toJson(imgList);
        }
        if (headImg == null) {
            headImg = "";
        }
        return headImg;
    }

    public void setHeadImg(String headImgs) {
        this.headImg = headImgs;
    }

    /**
     * Rebuilds voteListJson only when votesNum and voteList are both non-empty; otherwise it
     * returns the stored string, which may be null.
     */
    public String getVoteListJson() {
        if (votesNum > 0 && voteList != null && voteList.size() > 0) {
            List<VoteItemInfo> items = new ArrayList<VoteItemInfo>();
            // Copies only image, title and remark into VoteItemInfo. For example, votesNum 2 with
            // three entries in voteList writes just the first two.
            for (int i = 0; i < votesNum; i++) {
                VoteItemInfo vi = new VoteItemInfo();
                vi.setVoteImg(voteList.get(i).getVoteImg());
                vi.setVoteTitle(voteList.get(i).getVoteTitle());
                vi.setRemark(voteList.get(i).getRemark());
                items.add(vi);
            }
            Gson gson = new Gson();
            voteListJson = gson.toJson(items);
        }
        return voteListJson;
    }

    public void setVoteListJson(String voteListInfoJson) {
        this.voteListJson = voteListInfoJson;
    }

    public User getUserVo() {
        return userVo;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    public int getVotesNum() {
        return votesNum;
    }

    public void setVotesNum(int votesNum) {
        this.votesNum = votesNum;
    }

    /**
     * Creates and stores an empty list on first access, so entries added to the returned list stay
     * in the object.
     */
    public List<VoteInfos> getVoteList() {
        if (voteList == null) {
            voteList = new ArrayList<VoteInfos>();
        }
        return voteList;
    }

    public void setVoteList(List<VoteInfos> voteList) {
        this.voteList = voteList;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public User getSpaVo() {
        return spaVo;
    }

    public void setSpaVo(User spaVo) {
        this.spaVo = spaVo;
    }

    /**
     * Parsed form of headImg, filled lazily by getImgList or directly by setImgList.
     */
    private List<Img> imgList;

    /**
     * 将json 串 转换成 图片集合
     */
    public List<Img> getImgList() {
        // Parses headImg only while imgList is null. Gson returns null for a null input string,
        // and the next check covers that case.
        if (imgList == null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type Img, which a plain
            // List.class would lose.
            Type type = new TypeToken<List<Img>>() {}.getType();
            imgList = gson.fromJson(headImg, type);
        }
        // After this step imgList is never null, so the next getHeadImg call leaves an existing
        // headImg alone, or turns a null one into "".
        if (imgList == null) {
            imgList = new ArrayList<Img>();
        }
        return imgList;
    }

    /**
     * Keeps headImg in step right away. A null list leaves headImg unchanged, so the next
     * getImgList parses the old string again.
     */
    public void setImgList(List<Img> imgList) {
        this.imgList = imgList;
        if (imgList != null) {
            Gson gson = new Gson();
            headImg = gson.toJson(imgList);
        }
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * 投票条目实体
     */
    private class VoteItemInfo {
        private String voteImg;
        private String voteTitle;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getVoteImg() {
            return voteImg;
        }

        public void setVoteImg(String voteImg) {
            this.voteImg = voteImg;
        }

        public String getVoteTitle() {
            return voteTitle;
        }

        public void setVoteTitle(String voteTitle) {
            this.voteTitle = voteTitle;
        }
    }

    /**
     * Gson reads the fields directly, not through the getters, so null strings are left out of the
     * output unless a getter has already replaced them with "".
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
