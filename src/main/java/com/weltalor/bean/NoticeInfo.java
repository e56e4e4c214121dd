/*
 * Stores one notice of the message centre as a row of t_notice_info through the column
 * annotations. Plain fields map straight to columns. The related user, group, group notice, task
 * reminder, operation message and exchange order are kept as JSON text in their own columns; each
 * is written by its setter and parsed into a new object by its getter with the shared Gson. The
 * single-chat partner is instead spread over flat columns and rebuilt by getChatWithUser. The
 * group getter falls back to the group inside the stored group notice.
 */
package com.weltalor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 消息中心的通知。ct为大类（100单聊、200群聊、6回复、7点赞、8通知、10000系统消息，10001为逐条保存的推送），
 * t为类型，key区分会话（对方账号、群id等）；同一会话只保留一条，unReadedCount为未读数，state为1时已读。
 * str8、str9、str18分别存放回复通知的帖子、回复、楼中回复json；其余相关对象以json存放在对应列中。
 */
@Table(name = "t_notice_info")
public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance and, being static, not written when a notice is itself turned into
	 * JSON.
	 */
	private static final Gson gson = new Gson();

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index;

	@Column(name = "ct", type = "Integer", length = 20)
	private int ct;
	@Column(name = "t", type = "Integer", length = 20)
	private int t;
	/**
	 * The Java field key is stored in the column noticeKey.
	 */
	@Column(name = "noticeKey", type = "String", length = 2000)
	private String key = "";
	@Column(name = "title", type = "String", length = 2000)
	private String title = "";
	@Column(name = "content", type = "String", length = 2000)
	private String content = "";
	@Column(name = "body", type = "String", length = 2000)
	private String body = "";
	/**
	 * Kept as formatted text, unlike the millisecond value in MsgInfo; the long overload of
	 * setDate does the conversion.
	 */
	@Column(name = "date", type = "String", length = 2000)
	private String date = "";
	@Column(name = "headImg", type = "String", length = 2000)
	private String headImg = "";
	@Column(name = "inOrOut", type = "Integer", length = 20)
	private int inOrOut;
	@Column(name = "isOk", type = "Integer", length = 20)
	private int isOk;
	/**
	 * Unread count for this notice's conversation; only its setter changes it, so code that adds
	 * or reads messages must update it.
	 */
	@Column(name = "unReadedCount", type = "Integer", length = 20)
	private int unReadedCount;
	@Column(name = "state", type = "Integer", length = 20)
	private int state;
	@Column(name = "belongAccount", type = "String", length = 2000)
	private String belongAccount = "";
	@Column(name = "chatWithAccount", type = "String", length = 2000)
	private String chatWithAccount = "";
	@Column(name = "nickName", type = "String", length = 2000)
	private String nickName = "";
	@Column(name = "facultyId", type = "Long", length = 20)
	private long facultyId;
	@Column(name = "facultyName", type = "String", length = 2000)
	private String facultyName = "";
	@Column(name = "gender", type = "Integer", length = 20)
	private int gender;
	@Column(name = "int0", type = "Integer", length = 20)
	private int int0;
	/**
	 * These default to empty strings, which getForumInfo and getReplyInfo treat the same as null;
	 * str18 has no parsing getter here and is read as raw text.
	 */
	@Column(name = "str8", type = "String", length = 2000)
	private String str8 = "";
	@Column(name = "str9", type = "String", length = 2000)
	private String str9 = "";
	@Column(name = "str18", type = "String", length = 2000)
	private String str18 = "";
	/**
	 * These JSON columns default to null, so their getters return null until the matching setter
	 * is called with a non-null object.
	 */
	@Column(name = "userBaseJson", type = "String", length = 2000)
	private String userBaseJson;
	@Column(name = "groupJson", type = "String", length = 2000)
	private String groupJson;
	@Column(name = "groupPushJson", type = "String", length = 2000)
	private String groupPushJson;
	@Column(name = "taskRemindJson", type = "String", length = 2000)
	private String taskRemindJson;
	@Column(name = "operationJson", type = "String", length = 2000)
	private String operationJson;
	@Column(name = "orderExchangeJson", type = "String", length = 2000)
	private String orderExchangeJson;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** 以毫秒时间设置，存为 yyyy-MM-dd HH:mm:ss */
	public void setDate(long time) {
		// Builds a Date from the milliseconds and formats it with TimeUtil.PATTERN_FULL, so the
		// stored text follows that pattern.
		this.date = wk.frame.util.TimeUtil.format(new java.util.Date(time), wk.frame.util.TimeUtil.PATTERN_FULL);
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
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

	public int getUnReadedCount() {
		return unReadedCount;
	}

	public void setUnReadedCount(int unReadedCount) {
		this.unReadedCount = unReadedCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public String getChatWithAccount() {
		return chatWithAccount;
	}

	public void setChatWithAccount(String chatWithAccount) {
		this.chatWithAccount = chatWithAccount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getFacultyId() {
		return facultyId;
	}

	public void setFacultyId(long facultyId) {
		this.facultyId = facultyId;
	}

	public String getFacultyName() {
		return facultyName;
	}

	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getInt0() {
		return int0;
	}

	public void setInt0(int int0) {
		this.int0 = int0;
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

	public String getStr18() {
		return str18;
	}

	public void setStr18(String str18) {
		this.str18 = str18;
	}

	/** 通知相关的用户 */
	public UserBase getUserBase() {
		return userBaseJson == null ? null : gson.fromJson(userBaseJson, UserBase.class);
	}

	public void setUserBase(UserBase userBase) {
		this.userBaseJson = userBase == null ? null : gson.toJson(userBase);
	}

	/** 通知相关的群；群通知没有另设时是群通知内容里的群 */
	public GroupInfoBase getGroup() {
		// Fallback: with no group set directly but a stored group notice, the group comes from
		// that notice. For example, after only setGroupPushInfo(p), this returns p.getGroup(). A
		// non-null group passed to setGroup takes precedence, and setGroup(null) brings the
		// fallback back.
		if (groupJson == null && groupPushJson != null) {
			return getGroupPushInfo().getGroup();
		}
		// Neither column set gives null.
		return groupJson == null ? null : gson.fromJson(groupJson, GroupInfoBase.class);
	}

	public void setGroup(GroupInfoBase group) {
		this.groupJson = group == null ? null : gson.toJson(group);
	}

	/** 群通知内容 */
	public GroupPushInfo getGroupPushInfo() {
		return groupPushJson == null ? null : gson.fromJson(groupPushJson, GroupPushInfo.class);
	}

	public void setGroupPushInfo(GroupPushInfo groupPushInfo) {
		this.groupPushJson = groupPushInfo == null ? null : gson.toJson(groupPushInfo);
	}

	/** 任务提醒内容 */
	public TaskRemindInfo getTaskRemindInfo() {
		return taskRemindJson == null ? null : gson.fromJson(taskRemindJson, TaskRemindInfo.class);
	}

	public void setTaskRemindInfo(TaskRemindInfo taskRemindInfo) {
		this.taskRemindJson = taskRemindInfo == null ? null : gson.toJson(taskRemindInfo);
	}

	/** 运营消息内容 */
	public OperationInfo getOperationInfo() {
		return operationJson == null ? null : gson.fromJson(operationJson, OperationInfo.class);
	}

	public void setOperationInfo(OperationInfo operationInfo) {
		this.operationJson = operationInfo == null ? null : gson.toJson(operationInfo);
	}

	/** 兑换订单内容 */
	public OrderExchangeInfo getOrderExchangeInfo() {
		return orderExchangeJson == null ? null : gson.fromJson(orderExchangeJson, OrderExchangeInfo.class);
	}

	public void setOrderExchangeInfo(OrderExchangeInfo orderExchangeInfo) {
		this.orderExchangeJson = orderExchangeInfo == null ? null : gson.toJson(orderExchangeInfo);
	}

	/** 单聊通知的对方（聊天页读的完整用户信息） */
	public UserVoInfo getChatWithUser() {
		// Rebuilt from the flat columns on every call instead of from a JSON column; the result is
		// a new object, so edits to it are not written back to this notice.
		UserVoInfo user = new UserVoInfo();
		user.setAccount(chatWithAccount);
		user.setNickName(nickName);
		user.setHeadImg(headImg);
		user.setGender(gender);
		user.setFacultyId(facultyId);
		user.setFacultyName(facultyName);
		return user;
	}

	/** 回复、点赞通知所在的帖子（str8） */
	public ForumInfo getForumInfo() {
		// Returns null for a null or empty str8, and otherwise parses a new ForumInfo from it on
		// each call.
		return str8 == null || str8.length() == 0 ? null : gson.fromJson(str8, ForumInfo.class);
	}

	/** 回复、点赞通知的回复（str9） */
	public ReplyInfo getReplyInfo() {
		// Same rule for str9: null or empty gives null, and any other text is parsed into a new
		// ReplyInfo.
		return str9 == null || str9.length() == 0 ? null : gson.fromJson(str9, ReplyInfo.class);
	}
}
