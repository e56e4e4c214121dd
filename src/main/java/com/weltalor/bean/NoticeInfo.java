package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String body = "";
	private String chatWithUser = "";
	private String content = "";
	private int ct;
	private String date = "";
	private String forumInfo = "";
	private String group = "";
	private GroupPushInfo groupPushInfo;
	private String headImg = "";
	private String inOrOut = "";
	private String index = "";
	private String key = "";
	private String replyInfo = "";
	private int t;
	private TaskRemindInfo taskRemindInfo;
	private String title = "";
	private int unReadedCount;
	private UserBase userBase;
	private int int0;
	private OperationInfo operationInfo;
	private OrderExchangeInfo orderExchangeInfo;
	private String str18 = "";
	private String str8 = "";
	private String str9 = "";

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getChatWithUser() {
		return chatWithUser;
	}

	public void setChatWithUser(String chatWithUser) {
		this.chatWithUser = chatWithUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getForumInfo() {
		return forumInfo;
	}

	public void setForumInfo(String forumInfo) {
		this.forumInfo = forumInfo;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public GroupPushInfo getGroupPushInfo() {
		return groupPushInfo;
	}

	public void setGroupPushInfo(GroupPushInfo groupPushInfo) {
		this.groupPushInfo = groupPushInfo;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getReplyInfo() {
		return replyInfo;
	}

	public void setReplyInfo(String replyInfo) {
		this.replyInfo = replyInfo;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public TaskRemindInfo getTaskRemindInfo() {
		return taskRemindInfo;
	}

	public void setTaskRemindInfo(TaskRemindInfo taskRemindInfo) {
		this.taskRemindInfo = taskRemindInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUnReadedCount() {
		return unReadedCount;
	}

	public void setUnReadedCount(int unReadedCount) {
		this.unReadedCount = unReadedCount;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public int getInt0() {
		return int0;
	}

	public void setInt0(int int0) {
		this.int0 = int0;
	}

	public OperationInfo getOperationInfo() {
		return operationInfo;
	}

	public void setOperationInfo(OperationInfo operationInfo) {
		this.operationInfo = operationInfo;
	}

	public OrderExchangeInfo getOrderExchangeInfo() {
		return orderExchangeInfo;
	}

	public void setOrderExchangeInfo(OrderExchangeInfo orderExchangeInfo) {
		this.orderExchangeInfo = orderExchangeInfo;
	}

	public String getStr18() {
		return str18;
	}

	public void setStr18(String str18) {
		this.str18 = str18;
	}

	public String getStr8() {
		return str8;
	}

	public void setStr8(String str8) {
		this.str8 = str8;
	}

	public String getStr9() {
		return str9;
	}

	public void setStr9(String str9) {
		this.str9 = str9;
	}

}
