/*
 * ForumInfos holds one post with its circle, poster, text, image, music, video, speech, reply and
 * praise data. Gson maps it to JSON through the @SerializedName keys, and the Table, Column and Id
 * annotations map it to a local table. Images live in two linked forms, the imgs list and its JSON
 * text imgsStr: each getter fills its own form from the other when its own is empty and caches the
 * result. Several getters swap a null field for a new empty object or list and keep it, so callers
 * get a usable value. getCardBody joins mood text and body, and getImgsLocalNums counts local
 * media files.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.data.ResponseParser;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: ForumInfos
 * @Description 发表说说的所有信息类.
 */
@Table(name = "t_forum_infos")
public class ForumInfos implements Serializable,Cloneable,Comparable<ForumInfos>{

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value unreadable.
     */
    private static final long serialVersionUID = -2541876827242387014L;

    /**说说处于学校的状态*/
    public static final int TYPE_SCHOOL = 0;
    /**说说处于朋友列表的状态*/
    public static final int TYPE_FRIENDS = 1;
	
	/**弱保密-显示短昵称*/
	public static final int SECRET_SHORT_NAME = 0;
	
	/**弱保密-显示用户名*/
	public static final int SECRET_NAME = 1;
	
	/**弱保密-仅显示头像*/
	public static final int SECRET_FACE = 2;
	
	/**弱保密-仅显示性别*/
	public static final int SECRET_GENDER = 3;
	
	/**保密状态*/
	public static final int TYPE_SECRET = 5;
    

    /**ann动态id*/
    @SerializedName("annId")
    private int annId;
    /**说说id*/
    @SerializedName("id")
    private int id;
  /**主键*/
	@Id
	@Column(length = 10, name = "_id", type = "")
	@SerializedName("_id")
	private int _index;
	/**
	 * Gson builds this class through its implicit no-arg constructor, so an initializer like this
	 * 0 stays in place whenever the JSON lacks the key.
	 */
	@Column(length = 20, name = "bbsId", type = "Integer")
	@SerializedName("bbsId")
	private int bbsId=0;
	/** 是否通过圈子审核 */
	@Column(length = 20, name = "isShowBbs", type = "Integer")
	@SerializedName("isShowBbs")
	private int isShowBbs;
	/**
	 * Defaults to 1, unlike the other int flags here, which start at 0 when neither JSON nor a
	 * setter supplies a value.
	 */
	@Column(length = 20, name = "isCallBbs", type = "Integer")
	@SerializedName("isCallBbs")
	private int isCallBbs=1;
	/** 圈子名称 */
	@Column(length = 20, name = "bbsName", type = "String")
	@SerializedName("bbsName")
	private String bbsName;
	/** 圈权限 */
	@Column(length = 20, name = "bbsAuth", type = "Integer")
	@SerializedName("bbsAuth")
	private int bbsAuth;
	/** 圈子用户权限 */
	@Column(length = 20, name = "bbsUserAuth", type = "Integer")
	@SerializedName("bbsUserAuth")
	private int bbsUserAuth;
	/** 创建时间 */
	@Column(length = 20, name = "createTime", type = "String")
	@SerializedName("createTime")
	private String createTime;
	/** 创建人用户名--用户自定义的用户名 */
	@Column(length = 20, name = "createUserName", type = "String")
	@SerializedName("createUserName")
	private String createUserName;
	/**
	 * Stored and read as a String column, unlike the integer circle ids above.
	 */
	@SerializedName("bbsType")
	@Column(length = 20, name = "bbsType", type = "String")
	private String bbsType;
	/** 动态跳转类型 */
	@Column(length = 10, name = "cartType", type = "Integer")
	@SerializedName("cartType")
	private int cartType;
    /**用户信息类*/
    @SerializedName("userCardVo")
    private User userVo;
    /**弱保密的发表说说者的昵称*/
    @SerializedName("nickName")
    @Column(length = 20, name = "nickName", type = "String")
    private String nickName;
    /**
     * Carries only a JSON key and no Column mapping; it is a plain array reference that getNickImg
     * and setNickImg hand over as is.
     */
    @SerializedName("nickImg")
    private String[]nickImg;
    @SerializedName("praiseCount")
    private int praiseCount=0;
    @SerializedName("glanceCount")
    private int glanceCount=0;
    @SerializedName("isPa")
    private int isPa;
    @SerializedName("isVote")
    private int isVote;
    @SerializedName("updateId")
    private int updateId;
    @SerializedName("communityId")
    private int communityId;
    @SerializedName("communityName")
    private String communityName;
    @SerializedName("rightType")
    private int rightType;
    @SerializedName("postType")
    @Column(length = 10, name = "postType", type = "Integer")
    private int postType;
    /**
     * The belong* fields are JSON-only values with plain accessors; no method here relates them to
     * bbsId or bbsName.
     */
    @SerializedName("belongBbsId")
    private int belongBbsId;
    @SerializedName("belongBbsType")
    private String belongBbsType;
    @SerializedName("belongName")
    private String belongName;
    @SerializedName("belongBbsName")
    private String belongBbsName;
    @SerializedName("belongUserName")
    private String belongUserName;
    /**分享人数*/
    @SerializedName("shareCount")
    private int shareCount=0;
    /**创建人id*/
    @SerializedName("createId")
    private int createId;
    /**第一条id*/
    @SerializedName("firstCardId")
    private int firstCardId;
    /**第一条创建人的id*/
    @SerializedName("firstUserId")
    private String firstUserId;
    /**更新时间*/
    @SerializedName("updateTime")
    private String updateTime;
    /**发表说说者的性别*/
	@SerializedName("posterGender")
	private int posterGender;
	/**
	 * posterName and posterFace have JSON keys but no Column mapping, unlike nickName above.
	 */
	@SerializedName("posterName")
	private String posterName;
	@SerializedName("posterFace")
	private String posterFace;
    /**动态发表内容*/
	@Column(length = 2500, name = "cardBody", type = "String")
    @SerializedName("cardBody")
    private String cardBody;
    /**是否是音乐*/
    @SerializedName("isMusic")
    @Column(length = 10, name = "isMusic", type = "Integer")
    private int isMusic;
    /**音乐的名称*/
    @SerializedName("musicName")
    @Column(length = 20, name = "musicName", type = "String")
    private String musicName;
    /**音乐的演唱者*/
    @SerializedName("singerName")
    @Column(length = 20, name = "singerName", type = "String")
    private String singerName;
    /**音乐的封面*/
    @SerializedName("musicImgUrl")
    @Column(length = 20, name = "musicImgUrl", type = "String")
    private String musicImgUrl;
    /**音乐的路径*/
    @SerializedName("musicUrl")
    @Column(length = 20, name = "musicUrl", type = "String")
    private String musicUrl;
    /**音乐的时长*/
    @SerializedName("musicDuration")
    @Column(length = 10, name = "musicDuration", type = "Integer")
    private int musicDuration;
    /**音乐的大小*/
    @SerializedName("musicSize")
    @Column(length = 10, name = "musicSize", type = "Float")
    private float musicSize;
    /**主音乐Id*/
    @SerializedName("musicId")
    @Column(length = 10, name = "musicId", type = "Integer")
    private int musicId=-100;
    
    /**是否是视频*/
    @Column(length = 10, name = "isVideo", type = "Integer")
    @SerializedName("isVideo")
    private int isVideo;
    /**视频的时长*/
    @Column(length = 20, name = "videoDuration", type = "Integer")
    @SerializedName("videoDuration")
    private int videoDuration;
    /**视频的封面*/
    @Column(length = 200, name = "videoImgUrl", type = "String")
    @SerializedName("videoImgUrl")
    private String videoImgUrl;
    /**视频的路径*/
    @Column(length = 200, name = "videoUrl", type = "String")
	@SerializedName("videoUrl")
    private String videoUrl;
    /**视频的大小*/
    @Column(length = 20, name = "videoSize", type = "Integer")
    @SerializedName("videoSize")
    private float videoSize;
    
    /**用户标签*/
    private String label="";
  /**gif图本地路径*/
    @Column(length = 50, name = "gifLocalPath", type = "String")
    private String gifLocalPath="";
    @Column(length = 50, name = "callUsers", type = "String")
    private String callUsers;
    
    
    /**语音路径本地路径*/
    @Column(length = 50, name = "speechLocalPath", type = "String")
    @SerializedName("speechLocalPath")
    private String speechLocalPath;
    /**语音路径*/
    @Column(length = 200, name = "speechUrl", type = "String")
    @SerializedName("speechUrl")
    private String speechUrl;
    /**语音路径时间*/
    @Column(length = 20, name = "speechTime", type = "String")
    @SerializedName("speechTime")
    private String speechTime;
    
    /**
     * Starts at 0 and changes only through setReplyCount; adding entries to replyList does not
     * update it.
     */
    @SerializedName("replyCount")
    private int replyCount=0;
    /**底部文字等内容*/
    private NbInfos nbInfos;
    /**
     * May stay null after parsing; getReplyList replaces null with an empty list and keeps that
     * list.
     */
    @SerializedName("replyList")
    private List<ReplyInfos> replyList;
    /**
     * Same lazy rule as replyList: getPraiseUserList turns null into a kept empty list.
     */
    @SerializedName("praiseUserList")
    private List<UserPraiseInfos> praiseUserList;
    /**
     * The three *Str columns start as empty strings, not null, and their getters return them
     * unchanged.
     */
    @Column(length = 500, name = "promotionInfosStr", type = "String")
    private String promotionInfosStr="";
    @Column(length = 500, name = "videoInfosStr", type = "String")
    private String videoInfosStr="";
    @Column(length = 500, name = "musicInfosStr", type = "String")
    private String musicInfosStr="";
    /**
     * isStick and isSticky are separate fields with separate accessors; setting one never changes
     * the other.
     */
    private int isStick=0;
    private boolean isSticky;
    /**
     * Read through getCheckPraise, which is named differently from the isSticky boolean getter.
     */
    @SerializedName("checkPraise")
    private boolean checkPraise;
    /**
     * Both status ints start at 0 and are only read and written through their accessors.
     */
    private int musicInfosStatus=0;
    private int funcInfosStatus=0;
    /**推广信息*/
    private PromotionInfos promotionInfos=new PromotionInfos();
    /**视频信息*/
    private VideoInfos videoInfos=new VideoInfos();
    /**音乐信息*/
    private MusicInfos musicInfos=new MusicInfos();
    //图片链接地址的json数据
    @Column(length = 2000, name = "imgsStr", type = "String")
	@SerializedName("imgsStr")
    private String imgsStr;
    /**
     * List form of the images, kept in step with imgsStr only lazily: getImgs parses imgsStr into
     * it, getImgsStr serializes it.
     */
    private List<Img> imgs;
    /**
     * Joined before cardBody by getCardBody when both are non-empty.
     */
    @SerializedName("moodContent")
    private String moodContent;
    @SerializedName("praiseUserListStr")
    private String praiseUserListStr;
    @SerializedName("replyListStr")
    private String replyListStr;

    /**
     * Never returns null: an empty string with a non-empty imgs list is filled by serializing that
     * list with Gson. For example, with imgsStr null and two images in imgs, the JSON array text
     * is stored and returned. Once filled, the text is cached, so later changes to imgs are not
     * reflected.
     */
    public String getImgsStr() {
    	if(TextUtils.isEmpty(imgsStr)&&imgs!=null&&imgs.size()>0)
    		this.imgsStr=new Gson().toJson(imgs).toString();
    	// Covers an empty imgs list or no list at all, turning null into "".
    	if(TextUtils.isEmpty(imgsStr))
    		imgsStr="";
		return imgsStr;
	}
	/**
	 * Leaves imgs untouched, so a list getImgs already built keeps being returned instead of this
	 * new text.
	 */
	public void setImgsStr(String imgsStr) {
		this.imgsStr = imgsStr;
	}
	public int getId() {
        return id;
    }

    /**
     * Parses imgsStr through the ResponseParser singleton only while imgs is still null and the
     * text is non-empty; a null parse result or no text becomes a new empty list. That list is
     * kept, so a later setImgsStr is not parsed again.
     */
    public List<Img> getImgs() {
    	if(imgs==null&&!TextUtils.isEmpty(imgsStr))
    	imgs=ResponseParser.getInstance().parseImgs(imgsStr);
    	if(imgs==null)
    		imgs=new ArrayList<Img>();
		return imgs;
	}

	/**
	 * Leaves imgsStr untouched, so getImgsStr keeps returning an older non-empty text rather than
	 * serializing this list.
	 */
	public void setImgs(List<Img> imgs) {
		this.imgs = imgs;
	}

	public void setId(int id) {
        this.id = id;
    }

    /**
     * A missing user becomes a blank User that is stored, so later calls and edits go to that same
     * object.
     */
    public User getUserVo() {
    	if(userVo==null)
    		userVo=new User();
        return userVo;
    }

    /**
     * Stores the object getUserVo returns; passing null makes the next getUserVo build a blank
     * User.
     */
    public void setUser(User userVo) {
        this.userVo = userVo;
    }

    /**
     * Returns the raw body, which may be null, without the moodContent prefix getCardBody adds.
     */
    public String getCardBody1() {
		return cardBody;
	}

	/**
	 * Never returns null. With moodContent "Hi" and cardBody "text" it returns "Hi // text"; with
	 * just one of them set, that one alone; with both null or empty, "".
	 */
	public String getCardBody() {
    	if(!TextUtils.isEmpty(moodContent)&&!TextUtils.isEmpty(cardBody))
		return moodContent+" // "+cardBody;
    	else if(!TextUtils.isEmpty(moodContent))
    		return moodContent;
    	else if(!TextUtils.isEmpty(cardBody))
    		return cardBody;
    	else
        return "";
    }

    /**
     * Sets only the body; getCardBody still puts a non-empty moodContent in front of it.
     */
    public void setCardBody(String cardBody) {
        this.cardBody = cardBody;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReplyCount () {
        return replyCount;
    }

    public void setReplyCount(int commentCount) {
        this.replyCount = commentCount;
    }

    public int getGlanceCount() {
        return glanceCount;
    }

    public void setGlanceCount(int glanceCount) {
        this.glanceCount = glanceCount;
    }

    public NbInfos getNbInfos() {
        return nbInfos;
    }

    public void setNbInfos(NbInfos nbInfos) {
        this.nbInfos = nbInfos;
    }

    /**
     * A null list becomes a new empty ArrayList that is stored, so items added to the returned
     * list stay on this object.
     */
    public List<ReplyInfos> getReplyList() {
    	if(replyList==null)
    		replyList=new ArrayList<ReplyInfos>();
        return replyList;
    }

    public void setReplyList(List<ReplyInfos> replyList) {
        this.replyList = replyList;
    }

    /**
     * Same rule as getReplyList: null becomes a stored empty list.
     */
    public List<UserPraiseInfos> getPraiseUserList() {
    	if(praiseUserList==null)
    		praiseUserList=new ArrayList<UserPraiseInfos>();
        return praiseUserList;
    }

    public void setPraiseUserList(List<UserPraiseInfos> praiseUserList) {
		this.praiseUserList = praiseUserList;
	}

	public int getIsPa() {
        return isPa;
    }

    public void setIsPa(int isPa) {
        this.isPa = isPa;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }
    
    public int getRightType() {
		return rightType;
	}

	public void setRightType(int rightType) {
		this.rightType = rightType;
	}

	/**
	 * Rebuilds a default PromotionInfos whenever the field was set to null.
	 */
	public PromotionInfos getPromotionInfos() {
		if(promotionInfos==null)
			promotionInfos=new PromotionInfos();
		return promotionInfos;
	}

	public void setPromotionInfos(PromotionInfos promotionInfos) {
		this.promotionInfos = promotionInfos;
	}
	/**
	 * Returns the field as is, with no null replacement.
	 */
	public VideoInfos getVideoInfos() {
		return videoInfos;
	}

	public void setVideoInfos(VideoInfos videoInfos) {
		this.videoInfos = videoInfos;
	}

	/**
	 * Rebuilds a default MusicInfos on null; getImgsLocalNums relies on this to call into it
	 * safely.
	 */
	public MusicInfos getMusicInfos() {
		if(musicInfos==null)
			musicInfos=new MusicInfos();
		return musicInfos;
	}

	public void setMusicInfos(MusicInfos musicInfos) {
		this.musicInfos = musicInfos;
	}

	/**获取保密状态*/
	public int getBbsAuth() {
		return bbsAuth;
	}
	/**设置保密状态*/
	public void setBbsAuth(int bbsAuth) {
		this.bbsAuth = bbsAuth;
	}
   /**更新时间*/
    public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}	
  public int getIsMusic() {
		return isMusic;
	}

	public void setIsMusic(int isMusic) {
		this.isMusic = isMusic;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getMusicImgUrl() { 
		return musicImgUrl;
	}

	public void setMusicImgUrl(String musicImgUrl) {
		this.musicImgUrl = musicImgUrl;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public int getMusicDuration() {
		return musicDuration;
	}

	public void setMusicDuration(int musicDuration) {
		this.musicDuration = musicDuration;
	}

	public float getMusicSize() {
		return musicSize;
	}

	public void setMusicSize(float musicSize) {
		this.musicSize = musicSize;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public float getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(float videoSize) {
		this.videoSize = videoSize;
	}

	/**
	 * Primary key mapped to column _id and to JSON key _id.
	 */
	public int get_index() {
		return _index;
	}

	public void set_index(int _index) {
		this._index = _index;
	}

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public int getCartType() {
		return cartType;
	}

	public void setCartType(int cartType) {
		this.cartType = cartType;
	}

	public int getIsStick() {
		return isStick;
	}

	public void setIsStick(int isStick) {
		this.isStick = isStick;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getGifLocalPath() {
		return gifLocalPath;
	}

	public void setGifLocalPath(String gifLocalPath) {
		this.gifLocalPath = gifLocalPath;
	}

	public int getCommunityId() {
		return communityId;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public int getBelongBbsId() {
		return belongBbsId;
	}

	public void setBelongBbsId(int belongBbsId) {
		this.belongBbsId = belongBbsId;
	}

	public String getBelongBbsType() {
		return belongBbsType;
	}

	public void setBelongBbsType(String belongBbsType) {
		this.belongBbsType = belongBbsType;
	}

	public String getBelongName() {
		return belongName;
	}

	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}

	public String getBelongBbsName() {
		return belongBbsName;
	}

	public void setBelongBbsName(String belongBbsName) {
		this.belongBbsName = belongBbsName;
	}

	public String getBelongUserName() {
		return belongUserName;
	}

	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getUpdateId() {
		return updateId;
	}

	public void setUpdateId(int updateId) {
		this.updateId = updateId;
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public int getFirstCardId() {
		return firstCardId;
	}

	public void setFirstCardId(int firstCardId) {
		this.firstCardId = firstCardId;
	}

	public int getPosterGender() {
		return posterGender;
	}

	public void setPosterGender(int posterGender) {
		this.posterGender = posterGender;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPosterFace() {
		return posterFace;
	}

	public void setPosterFace(String posterFace) {
		this.posterFace = posterFace;
	}

	public String getFirstUserId() {
		return firstUserId;
	}

	public void setFirstUserId(String firstUserId) {
		this.firstUserId = firstUserId;
	}

	public int getAnnId() {
		return annId;
	}

	public void setAnnId(int annId) {
		this.annId = annId;
	}

	public String getCallUsers() {
		return callUsers;
	}

	public void setCallUsers(String callUsers) {
		this.callUsers = callUsers;
	}

	public boolean getCheckPraise() {
		return checkPraise;
	}

	public void setCheckPraise(boolean checkPraise) {
		this.checkPraise = checkPraise;
	}

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public void setNickImg(String[] nickImg) {
		this.nickImg = nickImg;
	}

	public String[] getNickImg() {
		return nickImg;
	}

	public int getIsCallBbs() {
		return isCallBbs;
	}

	public void setIsCallBbs(int isCallBbs) {
		this.isCallBbs = isCallBbs;
	}

	public int getIsShowBbs() {
		return isShowBbs;
	}

	public void setIsShowBbs(int isShowBbs) {
		this.isShowBbs = isShowBbs;
	}	

	public int getMusicInfosStatus() {
		return musicInfosStatus;
	}

	public void setMusicInfosStatus(int musicInfosStatus) {
		this.musicInfosStatus = musicInfosStatus;
	}

	public int getFuncInfosStatus() {
		return funcInfosStatus;
	}

	/**
	 * The parameter is named musicInfosStatus but the value goes into funcInfosStatus.
	 */
	public void setFuncInfosStatus(int musicInfosStatus) {
		this.funcInfosStatus = musicInfosStatus;
	}
	public String getSpeechLocalPath() {
		return speechLocalPath;
	}

	public void setSpeechLocalPath(String speechLocalPath) {
		this.speechLocalPath = speechLocalPath;
	}

	public String getSpeechUrl() {
		return speechUrl;
	}

	public void setSpeechUrl(String speechUrl) {
		this.speechUrl = speechUrl;
	}

	public boolean isSticky() {
		return isSticky;
	}

	public void setSticky(boolean isSticky) {
		this.isSticky = isSticky;
	}

	public String getSpeechTime() {
		return speechTime;
	}

	public void setSpeechTime(String speechTime) {
		this.speechTime = speechTime;
	}

	public String getMoodContent() {
		return moodContent;
	}

	public void setMoodContent(String moodContent) {
		this.moodContent = moodContent;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getBbsUserAuth() {
		return bbsUserAuth;
	}

	public void setBbsUserAuth(int bbsUserAuth) {
		this.bbsUserAuth = bbsUserAuth;
	}

	/**
	 * Returns -100 when no value was ever supplied, which tells it apart from a real 0.
	 */
	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getPromotionInfosStr() {
		return promotionInfosStr;
	}

	public void setPromotionInfosStr(String promotionInfosStr) {
		this.promotionInfosStr = promotionInfosStr;
	}

	public String getVideoInfosStr() {
		return videoInfosStr;
	}

	public void setVideoInfosStr(String videoInfosStr) {
		this.videoInfosStr = videoInfosStr;
	}

	public String getMusicInfosStr() {
		return musicInfosStr;
	}

	public void setMusicInfosStr(String musicInfosStr) {
		this.musicInfosStr = musicInfosStr;
	}

	/**
	 * Reports every pair as equal, so a stable sort such as Collections.sort leaves lists of these
	 * in the order given.
	 */
	@Override
	public int compareTo(ForumInfos another) {
			return 0;
	}

	public String toJsonStr() {
		return new Gson().toJson(this);
	}
	
	/**
	 * Plain text fields with no link to praiseUserList or replyList; setting one changes neither
	 * list nor its getter.
	 */
	public String getPraiseUserListStr() {
		return praiseUserListStr;
	}
	public void setPraiseUserListStr(String praiseUserListStr) {
		this.praiseUserListStr = praiseUserListStr;
	}
	public String getReplyListStr() {
		return replyListStr;
	}
	public void setReplyListStr(String replyListStr) {
		this.replyListStr = replyListStr;
	} 
		/**获取动态图片的本地地址数量*/
    public int getImgsLocalNums(ForumInfos forum){
    	// Starts at 1, the result when neither branch below applies, such as a local video or
    	// music cover being present.
    	int num=1;
		// A first image with a local .gif path counts as 2 only when the forum passed in, not this
		// object, has postType 1. Short-circuiting means forum is dereferenced only once the gif
		// checks pass. A gif with any other postType falls through to the next branch.
		if (imgs != null && imgs.size()>0 && !TextUtils.isEmpty(imgs.get(0).getLocalFilePath())&& imgs.get(0).getLocalFilePath().endsWith(".gif")&&forum.getPostType()==1) {
			num=2;
		}else if((videoInfos==null||TextUtils.isEmpty(videoInfos.getVideoImgLocalPath()))&&TextUtils.isEmpty(getMusicInfos().getMusicImgLocalPath())){
			// Counts each image whose local path is non-empty; for example, three images with two
			// local paths give 2, and a null imgs gives 0.
			num=0;
			if(imgs!=null)
			for (int j = 0; j < imgs.size(); j++)
				if (!TextUtils.isEmpty(imgs.get(j).getLocalFilePath()))
					num++;
		}
		return num;
    }
	/**
	 * Cloneable is implemented, so Object.clone copies the fields shallowly: lists, userVo and the
	 * info objects are shared between the copy and the original.
	 */
	@Override  
    public ForumInfos clone() throws CloneNotSupportedException {  
        return (ForumInfos) super.clone();  
    }  


}
