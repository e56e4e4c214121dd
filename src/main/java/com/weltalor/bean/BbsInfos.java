package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class BbsInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applyPhone = "";
	private int auth;
	private String backgroundImg = "";
	private String barSign = "";
	private String bbsName = "";
	private String bbsSign = "";
	private String bbsSmark = "";
	private int bbsType;
	private int bbsUserAuth;
	private String cardNum = "";
	private long communityId;
	private String createUserName = "";
	private Img faceImg;
	private String grades = "";
	private int hasNews;
	private String headImg = "";
	private int id;
	private int isAudit;
	private String jobName = "";
	private String lastCheckTime = "";
	private Integer peopleNum;
	/** 所属的登录用户 */
	private String belongUser = "";
	/** 所在的通讯录分组 */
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
}
