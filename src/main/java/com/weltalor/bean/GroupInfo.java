/*
 * Holds a class (group) record that is both Serializable and mapped to the local table t_group
 * through wk.frame column annotations. Only fields with @Column are mapped; the creator, the
 * notice topic and the member list have none. id and groupId stand in for each other: each getter
 * fills itself from the other when it is 0, but each setter writes only its own field.
 * getGroupInfoBase copies the id, image and name into the smaller GroupInfoBase, the form that
 * GroupPushInfo carries.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 班级信息
 */
@Table(name = "t_group")
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = -5112761682443469217L;
	@Column(name = "groupId", type = "long", length = 50)
	private long groupId;// 班级ID
	@Column(name = "groupName", type = "String", length = 100)
	private String groupName;// 班级名称
	@Column(name = "introduce", type = "String", length = 1000)
	private String introduce;// 班级简介
	@Column(name = "createTime", type = "String", length = 20)
	private String createTime;// 创建时间
	private UserVoInfo accountVo;// 创建人信息
	@Column(name = "createUserId", type = "String", length = 100)
	private String createUserId;
	@Column(name = "groupImage", type = "String", length = 100)
	private String groupImage;// 班级背景图片
	@Column(name = "sumNum", type = "Integer", length = 5)
	private int sumNum;// 加入班级用户人数
	@Column(name = "topics", type = "Integer", length = 5)
	private int topics;// 动态数
	private TopicInfo topicInfo;// 班级公告

	@Column(name = "groupNo", type = "String", length = 100)
	private String groupNo;// 班级代码
	@Column(name = "belongAccount", type = "String", length = 100)
	private String belongAccount;
	private List<GroupUserInfo> groupUserInfos;
	@Column(name = "id", type = "long", length = 50)
	private long id;

	@Column(name = "isValidate", type = "Integer", length = 5)
	private int isValidate;// 班级是否被验证

	@Column(name = "date", type = "Long", length = 50)
	private long date;// 加入时间
	/**
	 * Row key of the local table, -1 until assigned. Because it is transient, Java serialization
	 * leaves it out, and a deserialized object comes back with 0, not -1.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private transient int index = -1;

	public int getIsValidate() {
		return isValidate;
	}

	public void setIsValidate(int isValidate) {
		this.isValidate = isValidate;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public UserVoInfo getAccountVo() {
		return accountVo;
	}

	public void setAccountVo(UserVoInfo accountVo) {
		this.accountVo = accountVo;
	}

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public int getTopics() {
		return topics;
	}

	public void setTopics(int topics) {
		this.topics = topics;
	}

	public int getSumNum() {
		return sumNum;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Falls back to groupId and stores it, so a record filled only through groupId reports the
	 * same id. When both are 0, it stays 0.
	 */
	public long getId() {
		if (id == 0) {
			id = groupId;
		}
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<GroupUserInfo> getGroupUserInfos() {
		return groupUserInfos;
	}

	public void setGroupUserInfos(List<GroupUserInfo> groupUserInfos) {
		this.groupUserInfos = groupUserInfos;
	}

	public TopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	/**
	 * Mirror of getId: a record filled only through id still yields a group id.
	 */
	public long getGroupId() {
		if (groupId == 0) {
			groupId = id;
		}
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Parses a decimal string. Long.parseLong throws NumberFormatException on null, empty or
	 * non-numeric input, and groupId is then left unchanged.
	 */
	public void setGroupId(String groupId) {
		this.groupId = Long.parseLong(groupId);
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	/**
	 * 群处理
	 */
	public static final int ID_GROUP_TRANSFER = 13;// 转让
	public static final int ID_GROUP_EXIT = 14;// 退出
	public static final int ID_GROUP_REPORT = 15;// 举报
	public static final int ID_GROUP_SHEILD = 16;// 屏蔽
	public static final int ID_GROUP_MEMBER = 17;// 群成员
	public static final int ID_UPDATE_INTR = 18;// 更新简介
	public static final int ID_SHOW_GROUP_INTR = 19;// 显示群简介
	public static final int ID_SHOW_ACT_INTR = 20;// 显示活动简介
	public static final int ID_UPDATE_NAME = 12;// 更新名字
	public static final int ID_UPDATE_HEAD = 11;// 更新头像

	/**
	 * Uses getGroupId(), so a record holding only id still gives the base object a group id. No
	 * other fields are copied.
	 */
	public GroupInfoBase getGroupInfoBase() {
		GroupInfoBase groupInfoBase = new GroupInfoBase();
		groupInfoBase.setGroupId(getGroupId());
		groupInfoBase.setGroupImage(getGroupImage());
		groupInfoBase.setGroupName(getGroupName());
		return groupInfoBase;
	}

}
