/*
 * Holds one forum post record that serves two mappings at once. Gson reads and writes it through
 * the @SerializedName keys, and the fields that also carry @Column describe the columns of table
 * t_forum_infos. Most members are plain accessors. The logic lies in getCardBody, which merges
 * moodContent and cardBody for display, and in the reply and praise list getters, which create
 * empty lists on first use. toJsonStr produces a JSON string and clone a shallow copy. Fields
 * without @Column are only in the JSON mapping; these include the music details, the nested user,
 * the image, reply and praise lists, funcFace, moodContent and singerName.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The class keeps the implicit public no-arg constructor, which Gson uses, so field initializers
 * such as bbsId = 0, musicId = -100 and the zero counts stay in place for keys missing from the
 * JSON.
 */
@Table(name = "t_forum_infos")
public class ForumPromotionInfos implements Serializable,
		Comparable<ForumPromotionInfos>, Cloneable {
	@SerializedName("_id")
	@Id
	@Column(length = 10, name = "_id", type = "")
	private int _index;
	@SerializedName("id")
	@Column(length = 20, name = "id", type = "Integer")
	private int id;// 论坛发表id
	@SerializedName("bbsId")
	@Column(length = 20, name = "bbsId", type = "Integer")
	private int bbsId = 0;
	@SerializedName("communityId")
	@Column(length = 20, name = "communityId", type = "Integer")
	private int communityId;
	@SerializedName("bbsName")
	@Column(length = 20, name = "bbsName", type = "String")
	private String bbsName;
	@SerializedName("bbsType")
	@Column(length = 20, name = "bbsType", type = "String")
	private String bbsType;
	@SerializedName("belongName")
	@Column(length = 20, name = "belongName", type = "String")
	private String belongName;
	@SerializedName("belongUserName")
	@Column(length = 20, name = "belongUserName", type = "String")
	private String belongUserName;
	@SerializedName("belongBbsType")
	@Column(length = 20, name = "belongBbsType", type = "String")
	private String belongBbsType;
	@SerializedName("belongBbsName")
	@Column(length = 20, name = "belongBbsName", type = "String")
	private String belongBbsName;
	@SerializedName("belongBbsId")
	@Column(length = 20, name = "belongBbsId", type = "String")
	private String belongBbsId;
	@SerializedName("cartType")
	@Column(length = 10, name = "cartType", type = "Integer")
	private int cartType;
	@SerializedName("imgsStr")
	@Column(length = 2000, name = "imgsStr", type = "String")
	private String imgsStr;
	/**
	 * Holds the raw body only. getCardBody returns it merged with moodContent, while setCardBody
	 * and the Gson mapping work on this field alone, so reading back right after a set can yield a
	 * longer string.
	 */
	@SerializedName("cardBody")
	@Column(length = 2500, name = "cardBody", type = "String")
	private String cardBody;
	@SerializedName("rightType")
	@Column(length = 10, name = "rightType", type = "Integer")
	private int rightType;
	@SerializedName("updateId")
	@Column(length = 20, name = "updateId", type = "Integer")
	private int updateId;
	@SerializedName("updateTime")
	@Column(length = 20, name = "updateTime", type = "String")
	private String updateTime;
	@SerializedName("isMusic")
	@Column(length = 10, name = "isMusic", type = "Integer")
	private int isMusic;
	/**
	 * Starts at -100 rather than 0, so a post whose JSON has no musicId keeps -100 and can be told
	 * apart from one that sends 0.
	 */
	@SerializedName("musicId")
	private int musicId = -100;
	@SerializedName("musicUrl")
	private String musicUrl;
	@SerializedName("musicName")
	private String musicName;
	@SerializedName("musicImgUrl")
	private String musicImgUrl;
	@SerializedName("musicDuration")
	private int musicDuration;
	/**
	 * Boxed Double, so it is null when the JSON has no musicSize; unboxing it into a double would
	 * then throw NullPointerException.
	 */
	@SerializedName("musicSize")
	private Double musicSize;
	/**
	 * replyCount is stored apart from replyList and neither updates the other, so the count may
	 * differ from getReplyList().size(); the same holds for praiseCount and praiseUserList.
	 */
	@SerializedName("replyCount")
	@Column(length = 20, name = "replyCount", type = "Integer")
	private int replyCount = 0; // 评论数量
	@SerializedName("checkPraise")
	@Column(length = 20, name = "checkPraise", type = "Boolean")
	private boolean checkPraise;// 是否点赞
	@SerializedName("praiseCount")
	@Column(length = 20, name = "praiseCount", type = "Integer")
	private int praiseCount = 0;// 点赞数
	@SerializedName("glanceCount")
	@Column(length = 20, name = "glanceCount", type = "Integer")
	private int glanceCount = 0;// 访问量
	@SerializedName("isVideo")
	@Column(length = 10, name = "isVideo", type = "Integer")
	private int isVideo;
	@SerializedName("videoUrl")
	@Column(length = 200, name = "videoUrl", type = "String")
	private String videoUrl;// 视频链接
	@SerializedName("videoImgUrl")
	@Column(length = 200, name = "videoImgUrl", type = "String")
	private String videoImgUrl;
	@SerializedName("videoDuration")
	@Column(length = 20, name = "videoDuration", type = "Integer")
	private int videoDuration;// 视频时长
	@SerializedName("videoSize")
	@Column(length = 20, name = "videoSize", type = "Integer")
	private int videoSize;// 视频文件大小
	@SerializedName("posterFace")
	@Column(length = 200, name = "posterFace", type = "String")
	private String posterFace;// 创建者头像
	@SerializedName("posterName")
	@Column(length = 50, name = "posterName", type = "String")
	private String posterName;// 创建名字
	@SerializedName("posterGender")
	@Column(length = 20, name = "posterGender", type = "Integer")
	private int posterGender;// 创建者性别
	@SerializedName("isShowBbs")
	@Column(length = 20, name = "isShowBbs", type = "String")
	private String isShowBbs;
	@SerializedName("speechUrl")
	@Column(length = 200, name = "speechUrl", type = "String")
	private String speechUrl;
	@SerializedName("speechTime")
	@Column(length = 20, name = "speechTime", type = "String")
	private String speechTime;
	@SerializedName("replyListStr")
	@Column(length = 10000, name = "replyListStr", type = "String")
	private String replyListStr;
	@SerializedName("praiseUserListStr")
	@Column(length = 200, name = "praiseUserListStr", type = "String")
	private String praiseUserListStr;
	@SerializedName("createId")
	@Column(length = 20, name = "createId", type = "Integer")
	private int createId;
	@SerializedName("createTime")
	@Column(length = 20, name = "createTime", type = "String")
	private String createTime;
	@SerializedName("createUserName")
	@Column(length = 20, name = "createUserName", type = "String")
	private String createUserName;
	@SerializedName("isPa")
	private int isPa;
	/**
	 * Filled from the JSON key userCardVo, not userVo, and its setter is named setUser.
	 */
	@SerializedName("userCardVo")
	private User userVo;// 每条论坛关联的用户信息
	@SerializedName("imgs")
	private List<Img> imgs;// 每条论坛图片
	/**
	 * Stays null after Gson parsing when the key is absent; getReplyList replaces null with an
	 * empty list, but the plain field may still be null.
	 */
	@SerializedName("replyList")
	private List<ReplyInfos> replyList;
	@SerializedName("praiseUserList")
	private List<UserPraiseInfos> praiseUserList;
	private Img funcFace;
	/**
	 * Not a column of its own; getCardBody puts it in front of cardBody when both are non-empty.
	 */
	@SerializedName("moodContent")
	private String moodContent;
	@SerializedName("singerName")
	private String singerName;

	/**
	 * Joins mood content and card body with " // " when both are present,
	 * otherwise returns whichever is non-empty, or "".
	 */
	public String getCardBody() {
		// TextUtils.isEmpty treats both null and "" as empty, so a field holding "" counts as
		// absent. Example: moodContent "Sunny" and cardBody "Hello" give "Sunny // Hello".
		if (!TextUtils.isEmpty(moodContent) && !TextUtils.isEmpty(cardBody)) {
			return moodContent + " // " + cardBody;
		} else if (!TextUtils.isEmpty(moodContent)) {
			return moodContent;
		} else if (!TextUtils.isEmpty(cardBody)) {
			return cardBody;
		} else {
			// Returns "" rather than null, so callers can use the result without a null check even
			// when both fields are unset.
			return "";
		}
	}

	public String toJsonStr() {
		return new Gson().toJson(this);
	}

	@Override
	public ForumPromotionInfos clone() throws CloneNotSupportedException {
		return (ForumPromotionInfos) super.clone();
	}

	@Override
	public int compareTo(ForumPromotionInfos another) {
		return 0;
	}

	public int getBbsId() {
		return bbsId;
	}

	public String getBbsName() {
		return bbsName;
	}

	public String getBbsType() {
		return bbsType;
	}

	public String getBelongBbsId() {
		return belongBbsId;
	}

	public String getBelongBbsName() {
		return belongBbsName;
	}

	public String getBelongBbsType() {
		return belongBbsType;
	}

	public String getBelongName() {
		return belongName;
	}

	public String getBelongUserName() {
		return belongUserName;
	}

	public int getCartType() {
		return cartType;
	}

	public boolean getCheckPraise() {
		return checkPraise;
	}

	public int getCommunityId() {
		return communityId;
	}

	public int getCreateId() {
		return createId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public Img getFuncFace() {
		return funcFace;
	}

	public int getGlanceCount() {
		return glanceCount;
	}

	public int getId() {
		return id;
	}

	/**
	 * Unlike getReplyList and getPraiseUserList, returns null when no images were set or parsed.
	 */
	public List<Img> getImgs() {
		return imgs;
	}

	public String getImgsStr() {
		return imgsStr;
	}

	public int getIsMusic() {
		return isMusic;
	}

	public int getIsPa() {
		return isPa;
	}

	public String getIsShowBbs() {
		return isShowBbs;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public String getMoodContent() {
		return moodContent;
	}

	public int getMusicDuration() {
		return musicDuration;
	}

	public int getMusicId() {
		return musicId;
	}

	public String getMusicImgUrl() {
		return musicImgUrl;
	}

	public String getMusicName() {
		return musicName;
	}

	public Double getMusicSize() {
		return musicSize;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public String getPosterFace() {
		return posterFace;
	}

	public int getPosterGender() {
		return posterGender;
	}

	public String getPosterName() {
		return posterName;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * Creates and stores an empty ArrayList on the first call when the field is null. Callers
	 * therefore always get a non-null list, and items they add to it stay in this object.
	 */
	public List<UserPraiseInfos> getPraiseUserList() {
		if (praiseUserList == null) {
			praiseUserList = new ArrayList<UserPraiseInfos>();
		}

		return praiseUserList;
	}

	public String getPraiseUserListStr() {
		return praiseUserListStr;
	}

	public int getReplyCount() {
		return replyCount;
	}

	/**
	 * Same lazy creation as getPraiseUserList; after setReplyList(null), the next call creates a
	 * fresh empty list.
	 */
	public List<ReplyInfos> getReplyList() {
		if (replyList == null) {
			replyList = new ArrayList<ReplyInfos>();
		}
		return replyList;
	}

	public String getReplyListStr() {
		return replyListStr;
	}

	public int getRightType() {
		return rightType;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSpeechTime() {
		return speechTime;
	}

	public String getSpeechUrl() {
		return speechUrl;
	}

	public int getUpdateId() {
		return updateId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public User getUserVo() {
		return userVo;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public int getVideoSize() {
		return videoSize;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public void setBelongBbsId(String belongBbsId) {
		this.belongBbsId = belongBbsId;
	}

	public void setBelongBbsName(String belongBbsName) {
		this.belongBbsName = belongBbsName;
	}

	public void setBelongBbsType(String belongBbsType) {
		this.belongBbsType = belongBbsType;
	}

	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}

	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}

	/**
	 * Replaces only the raw body. moodContent is untouched, so getCardBody still puts it in front
	 * when it is set.
	 */
	public void setCardBody(String cardBody) {
		this.cardBody = cardBody;
	}

	public void setCartType(int cartType) {
		this.cartType = cartType;
	}

	public void setCheckPraise(boolean checkPraise) {
		this.checkPraise = checkPraise;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setFuncFace(Img funcFace) {
		this.funcFace = funcFace;
	}

	public void setGlanceCount(int glanceCount) {
		this.glanceCount = glanceCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgs(List<Img> imgs) {
		this.imgs = imgs;
	}

	public void setImgsStr(String imgsStr) {
		this.imgsStr = imgsStr;
	}

	public void setIsMusic(int isMusic) {
		this.isMusic = isMusic;
	}

	public void setIsPa(int isPa) {
		this.isPa = isPa;
	}

	public void setIsShowBbs(String isShowBbs) {
		this.isShowBbs = isShowBbs;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public void setMoodContent(String moodContent) {
		this.moodContent = moodContent;
	}

	public void setMusicDuration(int musicDuration) {
		this.musicDuration = musicDuration;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public void setMusicImgUrl(String musicImgUrl) {
		this.musicImgUrl = musicImgUrl;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setMusicSize(Double musicSize) {
		this.musicSize = musicSize;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public void setPosterFace(String posterFace) {
		this.posterFace = posterFace;
	}

	public void setPosterGender(int posterGender) {
		this.posterGender = posterGender;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to it show
	 * through getPraiseUserList.
	 */
	public void setPraiseUserList(List<UserPraiseInfos> praiseUserList) {
		this.praiseUserList = praiseUserList;
	}

	public void setPraiseUserListStr(String praiseUserListStr) {
		this.praiseUserListStr = praiseUserListStr;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setReplyList(List<ReplyInfos> replyList) {
		this.replyList = replyList;
	}

	public void setReplyListStr(String replyListStr) {
		this.replyListStr = replyListStr;
	}

	public void setRightType(int rightType) {
		this.rightType = rightType;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSpeechTime(String speechTime) {
		this.speechTime = speechTime;
	}

	public void setSpeechUrl(String speechUrl) {
		this.speechUrl = speechUrl;
	}

	public void setUpdateId(int updateId) {
		this.updateId = updateId;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Sets userVo, which is read back by getUserVo; the method name differs from both the field
	 * and the getter.
	 */
	public void setUser(User userVo) {
		this.userVo = userVo;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
