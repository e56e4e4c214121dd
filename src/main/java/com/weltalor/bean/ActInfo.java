/*
 * Serializable bean for an activity: creator, content, time range, place, linked group and
 * signed-up users. In a new instance the text fields start as empty strings and signUserList as an
 * empty list, so unset values read as empty, not null. The attention and join states are ints,
 * each exposed through both an isX getter and a getIsX getter over the same field. Setters exist
 * only as setIsAttention and setIsJoin.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes;
	 * changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is 0 until set.
	 */
	private long id;
	/**
	 * Null until set, unlike the string fields.
	 */
	private UserVoInfo accountVo;
	private String actContent = "";
	private String actImgUrls = "";
	private String actName = "";
	private String actAddress = "";
	private String beginTime = "";
	private String cityName = "";
	private String createQQ = "";
	private String createTime = "";
	private String createUserMobile = "";
	private String endTime = "";
	/**
	 * group is null until set, while groupId and groupIds default to empty; the three are
	 * independent fields and are never synced.
	 */
	private GroupInfoBase group;
	private String groupId = "";
	private String provinceName = "";
	/**
	 * Starts as an empty ArrayList; the getter returns this same list, so changes made by a caller
	 * alter this object.
	 */
	private List<UserVoInfo> signUserList = new ArrayList<UserVoInfo>();
	private String tagNames = "";
	/**
	 * Stored separately from signUserList and never recomputed from its size.
	 */
	private int userNum;
	/**
	 * False until set.
	 */
	private boolean ended;
	private String groupIds = "";
	private int isAttention;
	private int isJoin;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserVoInfo getAccountVo() {
		return accountVo;
	}

	public void setAccountVo(UserVoInfo accountVo) {
		this.accountVo = accountVo;
	}

	public String getActContent() {
		return actContent;
	}

	public void setActContent(String actContent) {
		this.actContent = actContent;
	}

	public String getActImgUrls() {
		return actImgUrls;
	}

	public void setActImgUrls(String actImgUrls) {
		this.actImgUrls = actImgUrls;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActAddress() {
		return actAddress;
	}

	public void setActAddress(String actAddress) {
		this.actAddress = actAddress;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCreateQQ() {
		return createQQ;
	}

	public void setCreateQQ(String createQQ) {
		this.createQQ = createQQ;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserMobile() {
		return createUserMobile;
	}

	public void setCreateUserMobile(String createUserMobile) {
		this.createUserMobile = createUserMobile;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public GroupInfoBase getGroup() {
		return group;
	}

	public void setGroup(GroupInfoBase group) {
		this.group = group;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<UserVoInfo> getSignUserList() {
		return signUserList;
	}

	/**
	 * Stores the given list, null included, and replaces the default empty list.
	 */
	public void setSignUserList(List<UserVoInfo> signUserList) {
		this.signUserList = signUserList;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	/** 1 表示已关注 */
	public int isAttention() {
		return isAttention;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	/** 1 表示已报名 */
	public int isJoin() {
		// Returns the int flag, the same value as getIsJoin.
		return isJoin;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

}
