/*
 * Holds one reply to a card plus a linked UserVoInfo that mirrors the author's head image, gender
 * and account. The getters for those three fall back to the user object when the local value is
 * empty, or -1 for gender, and cache what they read. The matching setters write the local field
 * first and then the same value into the user. getUser builds the user object on first use, so the
 * mirror exists once any of these methods has run.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ReplyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;// 主键
	private long tempId;// 临时id
	private long cardId;// 卡片id
	private String content;// 回复的内容
	private String createTime;// 回复的创建时间
	private String createUserName;// 回复创建人。当前用户的account
	private int isDel;// 是否删除
	private String replyUserId;// 回复对象用户的ID
	private String nickName;// 回复人名称
	private String replyNickName;// 回复对象名称
	private String headImg;// 头像
	private String account;// account
	/**
	 * -1 marks gender as unset, so getGender reads it from the user object instead.
	 */
	private int gender = -1;// -1 未初始化
	/**
	 * 点赞量
	 */
	private int praiseCount;
	private int praised;// 当前用户是否已经点赞
	private String communityName;// 学校名字 (前端字段)
	private UserVoInfo user;// 创建用户(前端字段)

	private String stepReply;

	public String getHeadImg() {
		if (TextUtils.isEmpty(headImg))
			headImg = this.getUser().getHeadImg();
		return headImg;
	}

	public void setHeadImg(String headImg) {
		// The field is assigned before getUser runs. A user object built inside this call
		// therefore copies the new value too, provided account is non-empty. setAccount and
		// setGender follow the same order.
		this.headImg = headImg;
		this.getUser().setHeadImg(headImg);
	}

	public String getAccount() {
		if (TextUtils.isEmpty(account))
			account = this.getUser().getAccount();
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
		this.getUser().setAccount(account);
	}

	public int getGender() {
		if (gender == -1)
			gender = this.getUser().getGender();
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
		this.getUser().setGender(gender);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Falls back to the raw account field, not getAccount, so the user object is never consulted.
	 * If both are empty, the stored value is returned unchanged.
	 */
	public String getCreateUserName() {
		if (TextUtils.isEmpty(createUserName)
				&& !TextUtils.isEmpty(this.account))
			createUserName = this.account;
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		// Negative counts are clamped, e.g. -3 is stored as 0.
		this.praiseCount = praiseCount < 0 ? 0 : praiseCount;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getStepReply() {
		return stepReply;
	}

	public void setStepReply(String stepReply) {
		this.stepReply = stepReply;
	}

	/**
	 * Built once, on the first call. It copies head image, gender, account, nick name and
	 * community name only when account is non-empty; otherwise the new user starts blank.
	 */
	public UserVoInfo getUser() {
		if (user == null) {
			user = new UserVoInfo();
			if (!TextUtils.isEmpty(this.account)) {
				user.setHeadImg(headImg);
				user.setGender(gender);
				user.setAccount(account);
				user.setNickName(nickName);
				user.setFacultyName(communityName);
			}
		}
		return user;
	}

	/**
	 * user must be non-null. Because this.user is assigned first, each setter below also writes
	 * its value back into that same object while filling the local field.
	 */
	public void setUser(UserVoInfo user) {
		this.user = user;
		setHeadImg(user.getHeadImg());
		setGender(user.getGender());
		setAccount(user.getAccount());
	}

	public long getTempId() {
		return tempId;
	}

	public void setTempId(long tempId) {
		this.tempId = tempId;
	}
}
