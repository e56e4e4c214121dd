package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class MsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String belongAccount = "";
	private String body = "";
	private String bodyStr = "";
	private ChatImgInfo chatImgInfo;
	private String chatWithAccount = "";
	private String chatWithUser = "";
	private int ct;
	private String date = "";
	private GroupInfoBase group;
	private int inOrOut;
	private int isOk;
	private String key = "";
	private int t;
	private String user = "";
	private ActInfo actInfo;
	private ChatVoiceInfo chatVoiceInfo;
	private int index;
	private TopicInfo topicInfo;

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public ChatImgInfo getChatImgInfo() {
		return chatImgInfo;
	}

	public void setChatImgInfo(ChatImgInfo chatImgInfo) {
		this.chatImgInfo = chatImgInfo;
	}

	public String getChatWithAccount() {
		return chatWithAccount;
	}

	public void setChatWithAccount(String chatWithAccount) {
		this.chatWithAccount = chatWithAccount;
	}

	public String getChatWithUser() {
		return chatWithUser;
	}

	public void setChatWithUser(String chatWithUser) {
		this.chatWithUser = chatWithUser;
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

	public GroupInfoBase getGroup() {
		return group;
	}

	public void setGroup(GroupInfoBase group) {
		this.group = group;
	}

	public int getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(int inOrOut) {
		this.inOrOut = inOrOut;
	}

	public int getIsOk() {
		return isOk;
	}

	public void setIsOk(int isOk) {
		this.isOk = isOk;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public ActInfo getActInfo() {
		return actInfo;
	}

	public void setActInfo(ActInfo actInfo) {
		this.actInfo = actInfo;
	}

	public ChatVoiceInfo getChatVoiceInfo() {
		return chatVoiceInfo;
	}

	public void setChatVoiceInfo(ChatVoiceInfo chatVoiceInfo) {
		this.chatVoiceInfo = chatVoiceInfo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public TopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

}
