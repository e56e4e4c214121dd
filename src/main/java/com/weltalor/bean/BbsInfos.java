/*
 * Describes one circle and stores it in t_bbs_infos through the com.weltalor.db annotations, with
 * belongUser and group_id tying a row to a local user and a contact group. Fields marked @Column
 * map to the named columns. cardNum, faceImg, grades and jobName carry no @Column, so they have no
 * column mapping. The class is also Cloneable, and clone returns a field-by-field copy of the same
 * runtime type.
 */
package com.weltalor.bean;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子；本地保存当前用户加入的圈子（t_bbs_infos，按belongUser区分用户）
 */
@Table(name = "t_bbs_infos")
public class BbsInfos implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** 编辑页的工作副本（浅拷贝：改图片时换成新的 Img） */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field reference, so the copy and the original share one faceImg
		// object, and changing that object in place shows in both. The String fields and the
		// Integer peopleNum are immutable, so sharing them causes no such effect. Cloneable is
		// implemented, so this call does not throw CloneNotSupportedException.
		return super.clone();
	}

	/** 本地行号 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private transient int index = -1;

	@Column(name = "applyPhone", type = "String", length = 50)
	private String applyPhone = "";
	@Column(name = "auth", type = "Integer", length = 5)
	private int auth;
	@Column(name = "backgroundImg", type = "String", length = 500)
	private String backgroundImg = "";
	@Column(name = "barSign", type = "String", length = 200)
	private String barSign = "";
	@Column(name = "bbsName", type = "String", length = 100)
	private String bbsName = "";
	@Column(name = "bbsSign", type = "String", length = 500)
	private String bbsSign = "";
	@Column(name = "bbsSmark", type = "String", length = 500)
	private String bbsSmark = "";
	@Column(name = "bbsType", type = "Integer", length = 5)
	private int bbsType;
	@Column(name = "bbsUserAuth", type = "Integer", length = 5)
	private int bbsUserAuth;
	private String cardNum = "";
	/**
	 * communityId is a long declared as a Long column of length 20.
	 */
	@Column(name = "communityId", type = "Long", length = 20)
	private long communityId;
	@Column(name = "createUserName", type = "String", length = 50)
	private String createUserName = "";
	/**
	 * faceImg has no column mapping. If an instance is serialized while faceImg is not null, Img
	 * must itself be Serializable, or writeObject throws NotSerializableException.
	 */
	private Img faceImg;
	private String grades = "";
	@Column(name = "hasNews", type = "Integer", length = 5)
	private int hasNews;
	@Column(name = "headImg", type = "String", length = 500)
	private String headImg = "";
	/**
	 * The Java field id maps to column "bbs_id", not "id", so a query by column name must use
	 * "bbs_id".
	 */
	@Column(name = "bbs_id", type = "Integer", length = 20)
	private int id;
	@Column(name = "isAudit", type = "Integer", length = 5)
	private int isAudit;
	private String jobName = "";
	@Column(name = "lastCheckTime", type = "String", length = 20)
	private String lastCheckTime = "";
	/**
	 * peopleNum is an Integer that starts as null, so unboxing getPeopleNum() into an int before a
	 * value is set throws NullPointerException.
	 */
	@Column(name = "peopleNum", type = "Integer", length = 10)
	private Integer peopleNum;
	/** 所属的登录用户 */
	@Column(name = "belongUser", type = "String", length = 50)
	private String belongUser = "";
	/** 所在的通讯录分组 */
	@Column(name = "group_id", type = "String", length = 20)
	private String group_id = "";

	public String getApplyPhone() {
		return applyPhone;
	}

	public void setApplyPhone(String applyPhone) {
		this.applyPhone = applyPhone;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getBarSign() {
		return barSign;
	}

	public void setBarSign(String barSign) {
		this.barSign = barSign;
	}

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getBbsSign() {
		return bbsSign;
	}

	public void setBbsSign(String bbsSign) {
		this.bbsSign = bbsSign;
	}

	public String getBbsSmark() {
		return bbsSmark;
	}

	public void setBbsSmark(String bbsSmark) {
		this.bbsSmark = bbsSmark;
	}

	public int getBbsType() {
		return bbsType;
	}

	public void setBbsType(int bbsType) {
		this.bbsType = bbsType;
	}

	public int getBbsUserAuth() {
		return bbsUserAuth;
	}

	public void setBbsUserAuth(int bbsUserAuth) {
		this.bbsUserAuth = bbsUserAuth;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Img getFaceImg() {
		return faceImg;
	}

	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}

	public String getGrades() {
		return grades;
	}

	public void setGrades(String grades) {
		this.grades = grades;
	}

	public int getHasNews() {
		return hasNews;
	}

	public void setHasNews(int hasNews) {
		this.hasNews = hasNews;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(int isAudit) {
		this.isAudit = isAudit;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(String lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public Integer getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(Integer peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getBelongUser() {
		return belongUser;
	}

	public void setBelongUser(String belongUser) {
		this.belongUser = belongUser;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
