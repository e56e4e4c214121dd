/*
 * Stores one chat message as a row of t_msg_info through the column annotations, and as JSON for
 * sending. Scalar fields map straight to columns. The sender, chat partner, group, picture, voice,
 * activity and topic objects are kept as JSON text in their own columns: each setter serializes
 * its object with the shared Gson and each getter parses a fresh copy back. toJson builds the
 * outgoing form by dropping the local row index.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 聊天消息（单聊、群聊）。ct为消息大类（100单聊、200群聊），t为消息类型，key为会话（对方账号或群id），
 * inOrOut区分收发，isOk为发送状态。发送人、会话对象、群、图片、语音、活动、话题以json存放在对应列中。
 */
@Table(name = "t_msg_info")
public class MsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * One Gson shared by all instances; being static, it is also left out of any JSON that Gson
	 * produces for a message.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Local row id, kept in the column _index and removed again by toJson.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index;

	@Column(name = "belongAccount", type = "String", length = 100)
	private String belongAccount = "";

	@Column(name = "body", type = "String", length = 2000)
	private String body = "";

	@Column(name = "bodyStr", type = "String", length = 2000)
	private String bodyStr = "";

	@Column(name = "chatWithAccount", type = "String", length = 100)
	private String chatWithAccount = "";

	@Column(name = "ct", type = "Integer", length = 10)
	private int ct;

	@Column(name = "t", type = "Integer", length = 10)
	private int t;

	/** 消息时间（毫秒） */
	@Column(name = "date", type = "Long", length = 30)
	private long date;

	@Column(name = "inOrOut", type = "Integer", length = 5)
	private int inOrOut;

	@Column(name = "isOk", type = "Integer", length = 5)
	private int isOk;

	/**
	 * The Java field key is stored in the column msgKey, but the JSON from toJson uses the field
	 * name key.
	 */
	@Column(name = "msgKey", type = "String", length = 100)
	private String key = "";

	@Column(name = "userJson", type = "String", length = 1000)
	private String userJson;

	@Column(name = "chatWithUserJson", type = "String", length = 1000)
	private String chatWithUserJson;

	@Column(name = "groupJson", type = "String", length = 1000)
	private String groupJson;

	@Column(name = "chatImgJson", type = "String", length = 1000)
	private String chatImgJson;

	@Column(name = "chatVoiceJson", type = "String", length = 1000)
	private String chatVoiceJson;

	@Column(name = "actJson", type = "String", length = 4000)
	private String actJson;

	@Column(name = "topicJson", type = "String", length = 4000)
	private String topicJson;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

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

	/**
	 * 消息体以json存放（键值表或消息体对象）
	 */
	public void setBody(Object body) {
		// Overload choice matters. A String argument binds to setBody(String) and is kept as is,
		// and so does a bare null literal, which stores null. Any other value, for example a Map
		// holding a=1, is stored as its JSON text {"a":1}, while a null typed as Object becomes an
		// empty string.
		this.body = body == null ? "" : gson.toJson(body);
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public String getChatWithAccount() {
		return chatWithAccount;
	}

	public void setChatWithAccount(String chatWithAccount) {
		this.chatWithAccount = chatWithAccount;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/** 以 yyyy-MM-dd HH:mm:ss 的时间设置 */
	public void setDate(String time) {
		// Converts the text with TimeUtil.parseTime into the millisecond value kept in date; what
		// happens to text in another format depends on that utility.
		this.date = wk.frame.util.TimeUtil.parseTime(time);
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

	/** 发送人 */
	public UserBase getUser() {
		// Each call parses a new UserBase from userJson, so edits to the returned object are lost
		// unless passed back through setUser; a null column gives null. The other JSON-backed
		// getters below follow the same rule.
		return userJson == null ? null : gson.fromJson(userJson, UserBase.class);
	}

	public void setUser(UserBase user) {
		this.userJson = user == null ? null : gson.toJson(user);
	}

	/** 会话对象（单聊） */
	public UserBase getChatWithUser() {
		return chatWithUserJson == null ? null : gson.fromJson(chatWithUserJson, UserBase.class);
	}

	public void setChatWithUser(UserBase chatWithUser) {
		this.chatWithUserJson = chatWithUser == null ? null : gson.toJson(chatWithUser);
	}

	/** 群（群聊） */
	public GroupInfoBase getGroup() {
		return groupJson == null ? null : gson.fromJson(groupJson, GroupInfoBase.class);
	}

	public void setGroup(GroupInfoBase group) {
		this.groupJson = group == null ? null : gson.toJson(group);
	}

	public ChatImgInfo getChatImgInfo() {
		return chatImgJson == null ? null : gson.fromJson(chatImgJson, ChatImgInfo.class);
	}

	public void setChatImgInfo(ChatImgInfo chatImgInfo) {
		this.chatImgJson = chatImgInfo == null ? null : gson.toJson(chatImgInfo);
	}

	public ChatVoiceInfo getChatVoiceInfo() {
		return chatVoiceJson == null ? null : gson.fromJson(chatVoiceJson, ChatVoiceInfo.class);
	}

	public void setChatVoiceInfo(ChatVoiceInfo chatVoiceInfo) {
		this.chatVoiceJson = chatVoiceInfo == null ? null : gson.toJson(chatVoiceInfo);
	}

	public ActInfo getActInfo() {
		return actJson == null ? null : gson.fromJson(actJson, ActInfo.class);
	}

	public void setActInfo(ActInfo actInfo) {
		this.actJson = actInfo == null ? null : gson.toJson(actInfo);
	}

	public TopicInfo getTopicInfo() {
		return topicJson == null ? null : gson.fromJson(topicJson, TopicInfo.class);
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicJson = topicInfo == null ? null : gson.toJson(topicInfo);
	}

	/**
	 * 整条消息的json（发给对方用）：不带本地记录的id，对方收到后另存为新记录
	 */
	public String toJson() {
		// Works on a JSON tree so the index entry can be removed before printing. The JSON-backed
		// columns come out as string values holding escaped JSON, not as nested objects, so
		// reading them back takes a second parse, as the getters do.
		com.google.gson.JsonObject json = gson.toJsonTree(this).getAsJsonObject();
		json.remove("index");
		return json.toString();
	}
}
