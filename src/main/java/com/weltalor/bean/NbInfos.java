/*
 * Carries one circle post or activity record that the server fills in and that toJsonStr turns
 * back into JSON with Gson. Most String getters turn a null or empty field into "" and write that
 * "" back into the field, so reading a value changes what toJsonStr later emits. The list getters
 * likewise create and store an empty list when theirs is null. The avatar in faceImg is derived
 * from the headImg string on first read and then cached, so the order of setHeadImg, setFaceImg
 * and getFaceImg calls decides which image comes back.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校牛吧
 */
public class NbInfos implements Serializable {
	private int id;
	private int bbsId;// 圈子ID
	/**
	 * Boxed like maxPeopleNum and signStatus, so null marks an absent value; their getters return
	 * it unchanged, and unboxing a null to int throws NullPointerException.
	 */
	private Integer bbsType;// 圈子类型 1:学校 2:行业 3:民生 4:百科 5:生活 6:派派商家 7:主题

	private int communityId;// 和校友发布圈对接的入口id
	private int type;
	private int status;// 状态 0 未发布 1 已发布 -1 用户主动删除 -2 系统强制删除
	private int isOpen; // 是否公开
	private String title;// 标题
	private String organizer;// 主办方
	private String coOrganizer;// 协办方
	private String startTime;// 活动开始时间
	private String endTime;// 活动结束时间
	private String signStartTime;// 报名开始时间
	private String signEndTime;// 报名结束时间
	private Integer maxPeopleNum;// 最大人数

	private String additional;// 补充信息
	private String smark;// 内容信息介绍
	private String callSmark;// 呼叫说明
	private String refuseSmark;// 拒绝原因
	/**
	 * Kept as one raw string that nothing here splits; getCallUserIds returns it without
	 * normalizing, so it may be null.
	 */
	private String callUserIds;// 被呼叫人员数组String格式：id1，id2……
	private String linkman;// 联系人
	private String linkPhone;// 联系电话
	private String participationMethod;// 参与方式 NO :不限制 CALL: 需要认证
	private int browseNum;// 点击量
	private boolean checkPraise;// 是否赞
	private int commentNum;// 评论数量
	private int superbNum; // 赞的数量
	private int signNum;
	private String address;// 地址
	/**
	 * Gson takes the JSON key from the field name, so this is read and written as isPreview
	 * whatever the accessors are called.
	 */
	private boolean isPreview;// 是否是预览
	private Integer signStatus;// 1用户没有报名，2用户报名中，3用户报名成功，4用户报活动未成功

	private UserBbsVo userVo;
	private BbsInfos bbsInfos;

	/**
	 * Raw avatar string that getFaceImg parses into faceImg the first time it is read.
	 */
	private String headImg;
	private String createUserName;// 创建人
	private String updateUserName;
	private String bbsName;// bbs名称

	private List<Img> coverImg;// 封面配图
	private Img faceImg;// 牛圈头像
	/**
	 * Starts as an empty list, but setPhotosImg or a JSON null can still make it null, which
	 * getPhotosImg repairs.
	 */
	private List<Img> photosImg = new ArrayList<Img>();

	/**
	 * Same pattern as most String getters: null or "" is replaced by "" and stored. After this
	 * call toJsonStr emits "additional":"" instead of leaving the key out, because Gson skips null
	 * fields by default.
	 */
	public String getAdditional() {
		if(TextUtils.isEmpty(additional))
			additional="";
		return additional;
	}

	public String getAddress() {
		if(TextUtils.isEmpty(address))
			address="";
		return address;
	}

	public int getBbsId() {
		return bbsId;
	}

	public BbsInfos getBbsInfos() {
		return bbsInfos;
	}

	public String getBbsName() {
		if(TextUtils.isEmpty(bbsName))
			bbsName="";
		return bbsName;
	}

	public Integer getBbsType() {
		return bbsType;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	/**
	 * Unlike most String getters this one does not normalize, so it can return null.
	 */
	public String getCallSmark() {
		return callSmark;
	}

	public String getCallUserIds() {
		return callUserIds;
	}

	public String getCoOrganizer() {
		if(TextUtils.isEmpty(coOrganizer))
			coOrganizer="";
		return coOrganizer;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getCommunityId() {
		return communityId;
	}

	/**
	 * Creates and stores a list on null, so elements a caller adds to the returned list stay in
	 * this object.
	 */
	public List<Img> getCoverImg() {
		if(coverImg==null)
			coverImg=new ArrayList<Img>();
		return coverImg;
	}

	public String getCreateUserName() {
		if(TextUtils.isEmpty(createUserName))
			createUserName="";
		return createUserName;
	}

	public String getEndTime() {
		if(TextUtils.isEmpty(endTime))
			endTime="";
		return endTime;
	}

	/**
	 * Resolves the avatar in three steps: return the cached faceImg if set, else parse the raw
	 * headImg field (not getHeadImg) through ResponseParser, else fall back to an empty Img. The
	 * result is stored, so this never returns null and parses at most once until setFaceImg(null)
	 * clears the cache.
	 */
	public Img getFaceImg() {
		if (faceImg == null)
			faceImg = ResponseParser.getInstance().parseImg(headImg);
		
		if(faceImg==null)
			faceImg=new Img();
		return faceImg;
	}

	/**
	 * Writes "" back when headImg is null, so if this runs before the first getFaceImg, the parser
	 * receives "" rather than null.
	 */
	public String getHeadImg() {
		if(TextUtils.isEmpty(headImg))
			headImg="";
		return headImg;
	}

	public int getId() {
		return id;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public String getLinkPhone() {
		if(TextUtils.isEmpty(linkPhone))
			linkPhone="";
		return linkPhone;
	}

	public String getLinkman() {
		if(TextUtils.isEmpty(linkman))
			linkman="";
		return linkman;
	}

	public Integer getMaxPeopleNum() {
		return maxPeopleNum;
	}

	public String getOrganizer() {
		if(TextUtils.isEmpty(organizer))
			organizer="";
		return organizer;
	}

	public String getParticipationMethod() {
		if(TextUtils.isEmpty(participationMethod))
			participationMethod="";
		return participationMethod;
	}

	public List<Img> getPhotosImg() {
		if(photosImg==null)
			photosImg=new ArrayList<Img>();
		return photosImg;
	}

	public String getRefuseSmark() {
		if(TextUtils.isEmpty(refuseSmark))
			refuseSmark="";
		return refuseSmark;
	}

	public String getSignEndTime() {
		if(TextUtils.isEmpty(signEndTime))
			signEndTime="";
		return signEndTime;
	}

	public int getSignNum() {
		return signNum;
	}

	public String getSignStartTime() {
		if(TextUtils.isEmpty(signStartTime))
			signStartTime="";
		return signStartTime;
	}

	public Integer getSignStatus() {
		return signStatus;
	}

	public String getSmark() {
		if(TextUtils.isEmpty(smark))
			smark="";
		return smark;
	}

	public String getStartTime() {
		if(TextUtils.isEmpty(startTime))
			startTime="";
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public int getSuperbNum() {
		return superbNum;
	}

	public String getTitle() {
		if(TextUtils.isEmpty(title))
			title="";
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUpdateUserName() {
		if(TextUtils.isEmpty(updateUserName))
			updateUserName="";
		return updateUserName;
	}

	public UserBbsVo getUserVo() {
		return userVo;
	}

	public boolean isCheckPraise() {
		return checkPraise;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public void setBbsInfos(BbsInfos bbsInfos) {
		this.bbsInfos = bbsInfos;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public void setBbsType(Integer bbsType) {
		this.bbsType = bbsType;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public void setCallSmark(String callSmark) {
		this.callSmark = callSmark;
	}

	public void setCallUserIds(String callUserIds) {
		this.callUserIds = callUserIds;
	}

	public void setCheckPraise(boolean checkPraise) {
		this.checkPraise = checkPraise;
	}

	public void setCoOrganizer(String coOrganizer) {
		this.coOrganizer = coOrganizer;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public void setCoverImg(List<Img> coverImg) {
		this.coverImg = coverImg;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Passing null clears the cache and makes the next getFaceImg parse headImg again.
	 */
	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}
	

	/**
	 * Does not reset faceImg: once getFaceImg has cached an image, a new headImg is ignored until
	 * setFaceImg(null) is called.
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setMaxPeopleNum(Integer maxPeopleNum) {
		this.maxPeopleNum = maxPeopleNum;
	}

	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	public void setParticipationMethod(String participationMethod) {
		this.participationMethod = participationMethod;
	}

	/**
	 * Accepts null; getPhotosImg puts an empty list back on the next read.
	 */
	public void setPhotosImg(List<Img> photosImg) {
		this.photosImg = photosImg;
	}

	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

	public void setRefuseSmark(String refuseSmark) {
		this.refuseSmark = refuseSmark;
	}

	public void setSignEndTime(String signEndTime) {
		this.signEndTime = signEndTime;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public void setSignStartTime(String signStartTime) {
		this.signStartTime = signStartTime;
	}

	public void setSignStatus(Integer signStatus) {
		this.signStatus = signStatus;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuperbNum(int superbNum) {
		this.superbNum = superbNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	public void setUserVo(UserBbsVo userVo) {
		this.userVo = userVo;
	}

	/**
	 * Serializes every non-transient field with a new Gson, including a cached faceImg; nulls are
	 * left out, while fields already normalized by getters appear as "" or [].
	 */
	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
