/*
 * Holds one entry of a notice or conversation list, stored as a row of t_notice_infos through the
 * column annotations, with the raw payload kept as a JSON string in body. The copyInfos overloads
 * fill an entry from a chat, system, reply or mct message. The typed getters later parse body on
 * demand into whichever payload class the caller asks for, and cache the result in a field.
 * compareTo orders entries newest first. Transient fields are table columns that both Java
 * serialization and the default Gson in toJsonStr skip, so the JSON form carries only t, body, ct
 * and any payloads already parsed.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.data.ResponseParser;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.global.AppContext;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息的实体对象
 */

@Table(name = "t_notice_infos")
public class NoticeInfos implements Serializable, Cloneable,
		Comparable<NoticeInfos> {

	/**
	 * Starts at -1 and is marked as the table's id column.
	 */
	@Column(name = "_index", type = "", length = 10)
	@Id
	private transient int index = -1;
	/**
	 * 消息的type
	 */
	@SerializedName("t")
	@Column(name = "t", type = "Integer", length = 10)
	private int t;

	/**
	 * 未读的消息数量
	 */
	@Column(name = "unreaded_count", type = "Integer", length = 5)
	private transient int unreaded_count = 0;

	/**
	 * 最后的消息内容
	 */
	@SerializedName("body")
	@Column(name = "body", type = "String", length = 2000)
	private String body;

	/**
	 * 消息的通讯类型
	 */
	@SerializedName("ct")
	@Column(name = "ct", type = "Integer", length = 10)
	private int ct;

	/**
	 * 最后的消息的时间
	 */
	@SerializedName("date")
	@Column(name = "date", type = "String", length = 20)
	private transient String date;

	/**
	 * 消息是否处理
	 */
	@Column(name = "is_ok", type = "Integer", length = 5)
	private transient int is_ok;

	/* 消息所属的用户 */
	@Column(name = "belong_user", type = "String", length = 50)
	private transient String belong_user;

	/* 消息的顶部显示的title */
	@Column(name = "title", type = "String", length = 100)
	private transient String title;

	/* 消息的头像 */
	@Column(name = "face_img", type = "String", length = 500)
	private transient String face_img;

	/* 消息的头像Img */
	private transient Img faceImg;

	/* 消息的头像性别 */
	@Column(name = "face_gender", type = "Integer", length = 5)
	private transient int face_gender;

	/* 消息的与之聊天的用户userid */
	@Column(name = "pass_id", type = "String", length = 20)
	private transient String pass_id;

	/**
	 * Second peer id; only the system and mct copyInfos overloads fill it.
	 */
	@Column(name = "pass_id_2", type = "String", length = 20)
	private transient String pass_id_2;

	/* 消息的显示的body */
	@Column(name = "bodyStr", type = "String", length = 500)
	private transient String bodyStr;

	/* 消息的与之聊天的用户userid */
	@Column(name = "chat_with_user", type = "String", length = 50)
	private transient String chat_with_user;

	/* 消息的是否接收还是发送，1为发送，0为接收 */
	@Column(name = "in_out", type = "Integer", length = 5)
	private transient int in_out;// 消息的是否接收还是发送，1为发送，0为接收

	/**
	 * 消息不存数据库的 转换成对应的类型
	 */
	private AddFriendBody addFriendBody;
	/**
	 * These cached payloads are not transient, so the default Gson in toJsonStr writes out every
	 * one that is non-null. The JSON therefore depends on which getters have already run.
	 */
	private BbsInfos bbsInfos;
	private ImMsgBody msgBody;
	private RelevanceInfos relevanceInfos;
	/**
	 * bbs通告.
	 */
	private NoticeBbsBody noticeBbsBody;
	private NoticePBRemind noticePBRemind;

	// bbs
	private NoticeBbsApply noticeBbsApply;
	private NoticeBbsInvite noticeBbsInvite;
	private NoticeBbsInviteResponse noticeBbsInviteResponse;

	private NoticeForumRemind noticeForumRemind;// 论坛提醒
	private NoticeBbsApplyInReject noticeBbsApplyInReject; // 论坛入社申请被拒绝.
	private UserProperty userProperty;
	/**
	 * Assigned on every getUser call, which parses body again each time instead of returning this
	 * value.
	 */
	private User user;
	/**
	 * 通知状态，默认为0
	 */
	@Column(name = "notice_status", type = "Integer", length = 5)
	private transient int notice_status;

	/**
	 * Object.clone makes a shallow copy, so the clone shares msgBody and every cached payload
	 * object with this entry.
	 */
	@Override
	public NoticeInfos clone() throws CloneNotSupportedException {
		return (NoticeInfos) super.clone();
	}

	/**
	 * Sorts later dates first: if this date is earlier than the other's the result is 1, and if it
	 * is later the result is -1.
	 */
	@Override
	public int compareTo(NoticeInfos another) {
		int result = 0;
		// A missing date is replaced on the object itself with the current time string. Comparing
		// can therefore write to both entries, and an undated entry is compared as if it were
		// stamped now.
		if (TextUtils.isEmpty(this.getDate())) {
			this.setDate(DateUtil.getCurrentDataStr());
		}

		if (TextUtils.isEmpty(another.getDate())) {
			another.setDate(DateUtil.getCurrentDataStr());
		}

		// Only date strings of equal length go on to parsing. A length mismatch, or comparing an
		// entry with itself, leaves the result at 0.
		if (this == another || TextUtils.isEmpty(this.getDate())
				|| TextUtils.isEmpty(another.getDate())
				|| this.getDate().length() != another.getDate().length()) {

		} else {
			String date1 = this.getDate();
			String date2 = another.getDate();
			Date d1 = DateUtil.str2Date(date1,
					"yyyy-MM-dd HH:mm:ss");
			Date d2 = DateUtil.str2Date(date2,
					"yyyy-MM-dd HH:mm:ss");
			// If either string fails to parse with the yyyy-MM-dd HH:mm:ss pattern, the entries
			// stay equal; equal times also give 0.
			if (d1 != null && d2 != null) {
				if (d1.before(d2)) {
					result = 1;
				} else if (d2.before(d1)) {
					result = -1;
				}
			}
		}
		return result;
	}

	/**
	 * Parses body once and keeps the result. A later setBody does not refresh it; only
	 * setAddFriendBody or pase2AddFriendBody replace it. The other plain payload getters below
	 * follow the same parse-once rule.
	 */
	public AddFriendBody getAddFriendBody() {
		if (addFriendBody == null)
			addFriendBody = JSONUtils.fromJson(body, AddFriendBody.class);
		return addFriendBody;
	}

	public BbsInfos getBbsInfos() {
		if (bbsInfos == null) {
			bbsInfos = JSONUtils.fromJson(body, BbsInfos.class);
		}
		return bbsInfos;
	}

	public String getBelong_user() {
		return belong_user;
	}

	public String getBody() {
		return body;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public String getChat_with_user() {
		return chat_with_user;
	}

	public int getCt() {
		return ct;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Parses face_img through ResponseParser only while no image is cached. faceImg is transient,
	 * so the parsed image never appears in toJsonStr.
	 */
	public Img getFaceImg() {
		if (faceImg == null)
			faceImg = ResponseParser.getInstance().parseImg(face_img);
		return faceImg;
	}

	public int getFace_gender() {
		return face_gender;
	}

	public String getFace_img() {
		return face_img;
	}

	public int getIn_out() {
		return in_out;
	}

	public int getIndex() {
		return index;
	}

	public int getIs_ok() {
		return is_ok;
	}

	/**
	 * Unlike the plain cached getters, this one parses body again whenever the cached message or
	 * its user property is missing. A msgBody set with only one of them filled is therefore
	 * replaced by the parse of body.
	 */
	public ImMsgBody getMsgBody() {
		if (msgBody == null || msgBody.getMsg() == null
				|| msgBody.getUser_property() == null)
			pase2MsgBody();
		return msgBody;
	}

	public NoticeBbsApply getNoticeBbsApply() {
		if (noticeBbsApply == null) {
			noticeBbsApply = JSONUtils.fromJson(body, NoticeBbsApply.class);
		}
		return noticeBbsApply;
	}

	public NoticeBbsApplyInReject getNoticeBbsApplyInReject() {
		if (noticeBbsApplyInReject == null) {
			noticeBbsApplyInReject = JSONUtils.fromJson(body,
					NoticeBbsApplyInReject.class);
		}
		return noticeBbsApplyInReject;
	}

	public NoticeBbsBody getNoticeBbsBody() {
		if (noticeBbsBody == null) {
			noticeBbsBody = JSONUtils.fromJson(body, NoticeBbsBody.class);
		}
		return noticeBbsBody;
	}

	public NoticeBbsInvite getNoticeBbsInvite() {
		if (noticeBbsInvite == null) {
			noticeBbsInvite = JSONUtils.fromJson(body, NoticeBbsInvite.class);
		}
		return noticeBbsInvite;
	}

	public NoticeBbsInviteResponse getNoticeBbsInviteResponse() {
		if (noticeBbsInviteResponse == null) {
			noticeBbsInviteResponse = JSONUtils.fromJson(body,
					NoticeBbsInviteResponse.class);
		}
		return noticeBbsInviteResponse;
	}

	public NoticeForumRemind getNoticeForumRemind() {
		if (noticeForumRemind == null) {
			noticeForumRemind = JSONUtils.fromJson(body,
					NoticeForumRemind.class);
		}
		return noticeForumRemind;
	}

	/**
	 * Parses body again whenever the cached remind lacks its card or its remind-user part, so an
	 * incomplete parse is retried on every call.
	 */
	public NoticePBRemind getNoticePBRemind() {
		if (noticePBRemind == null || noticePBRemind.getCardVo() == null
				|| noticePBRemind.getRemindUserVo() == null)
			noticePBRemind = JSONUtils.fromJson(body, NoticePBRemind.class);
		return noticePBRemind;
	}

	public int getNotice_status() {
		return notice_status;
	}

	public String getPass_id() {
		return pass_id;
	}

	public String getPass_id_2() {
		return pass_id_2;
	}

	public RelevanceInfos getRelevanceInfos() {
		if (relevanceInfos == null)
			relevanceInfos = JSONUtils.fromJson(body, RelevanceInfos.class);
		return relevanceInfos;
	}

	public int getT() {
		return t;
	}

	public String getTitle() {
		return title;
	}

	public int getUnreaded_count() {
		return unreaded_count;
	}

	/**
	 * Parses body on every call and overwrites the user field, so a value given to setUser is
	 * never returned.
	 */
	public User getUser() {
		user = JSONUtils.fromJson(body, User.class);
		return user;
	}

	public UserProperty getUserProperty() {
		if (userProperty == null)
			userProperty = JSONUtils.fromJson(body, UserProperty.class);
		return userProperty;
	}

	/**
	 * Forces a fresh parse of body, replacing any cached or set addFriendBody.
	 */
	public void pase2AddFriendBody() {
		addFriendBody = JSONUtils.fromJson(body, AddFriendBody.class);
	}

	/**
	 * Writes msgBody back into body as its string form. msgBody must already be set, for example
	 * by getMsgBody or paseUserInfo.
	 */
	public void pase2Body() {
		body = msgBody.toString();
	}

	/**
	 * Always replaces msgBody with a new parse of body, which drops any user property attached by
	 * paseUserInfo.
	 */
	public void pase2MsgBody() {
		msgBody = JSONUtils.fromJson(body, ImMsgBody.class);
	}

	/**
	 * 根据用户信息 封装MsgBody
	 * 
	 * @param user
	 *            此用户信息需要包含userid/用户名/性别/现在头像的url_small
	 */
	public void paseUserInfo(User user) {
		// The user must have a face image, because its small url is read without a null check.
		UserProperty property = new UserProperty();
		property.setName(user.getUserName());
		property.setGender(user.getGender());
		// Profile_img 现在仅需要用户的头像的url_small
		property.setProfile_img(user.getUserFace().getUrlSmall());

		// The property's user name slot receives the user id; the display name goes into name
		// above.
		property.setUserName(user.getUserId());
		// An existing msgBody and its message are kept, and only the user property is replaced.
		if (msgBody == null)
			msgBody = new ImMsgBody();
		msgBody.setUser_property(property);
		// The same user id also becomes the entry's owner.
		setBelong_user(user.getUserId());
	}

	public void setAddFriendBody(AddFriendBody addFriendBody) {
		this.addFriendBody = addFriendBody;
	}

	public void setBbsInfos(BbsInfos bbsInfos) {
		this.bbsInfos = bbsInfos;
	}

	public void setBelong_user(String belong_user) {
		this.belong_user = belong_user;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public void setChat_with_user(String chat_with_user) {
		this.chat_with_user = chat_with_user;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}

	public void setFace_gender(int face_gender) {
		this.face_gender = face_gender;
	}

	public void setFace_img(String face_img) {
		this.face_img = face_img;
	}

	public void setIn_out(int in_out) {
		this.in_out = in_out;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}

	public void setMsgBody(ImMsgBody msgBody) {
		this.msgBody = msgBody;
	}

	public void setNoticeBbsApply(NoticeBbsApply noticeBbsApply) {
		this.noticeBbsApply = noticeBbsApply;
	}

	public void setNoticeBbsApplyInReject(
			NoticeBbsApplyInReject noticeBbsApplyInReject) {
		this.noticeBbsApplyInReject = noticeBbsApplyInReject;
	}

	public void setNoticeBbsBody(NoticeBbsBody noticeBbsBody) {
		this.noticeBbsBody = noticeBbsBody;
	}

	public void setNotice_status(int notice_status) {
		this.notice_status = notice_status;
	}

	public void setPass_id(String pass_id) {
		this.pass_id = pass_id;
	}

	public void setPass_id_2(String pass_id_2) {
		this.pass_id_2 = pass_id_2;
	}

	public void setRelevanceInfos(RelevanceInfos relevanceInfos) {
		this.relevanceInfos = relevanceInfos;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnreaded_count(int unreaded_count) {
		this.unreaded_count = unreaded_count;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserProperty(UserProperty userProperty) {
		this.userProperty = userProperty;
	}

	/**
	 * Uses a default Gson, which skips transient fields and null values. Column-only data such as
	 * date, title and the unread count therefore never appear in the output.
	 */
	public String toJsonStr() {
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		return toJsonStr();
	}

	/**
	 * 聊天消息
	 * 
	 * @param imMsgInfos
	 */
	public void copyInfos(ImMsgInfos imMsgInfos) {
		// Every copied field is overwritten except the unread count, which accumulates. body is
		// replaced only for ct 0, 2, 3 and 5; any other ct keeps the previous body.
		setBelong_user(imMsgInfos.getBelong_user());
		setChat_with_user(imMsgInfos.getChat_with_user());
		setCt(imMsgInfos.getCt());
		setT(imMsgInfos.getT());

		// The unread count grows only for received messages from a partner whose id differs from
		// AppContext.currentChatUserId.
		if (imMsgInfos.getIn_out() == 0
				&& !imMsgInfos.getChatWithUser().getUserId()
						.equals(AppContext.currentChatUserId)) {
			setUnreaded_count(getUnreaded_count() + 1);
		}
		// For ct 0, 2 and 5, a received message keeps its raw body. A sent one gets a new body
		// that holds only the message text and the chat partner's properties.
		if (imMsgInfos.getCt() == 0 || imMsgInfos.getCt() == 2
				|| imMsgInfos.getCt() == 5) {
			if (imMsgInfos.getIn_out() == 0) {
				setBody(imMsgInfos.getBody());
			} else {
				ImMsgBody msgBody = new ImMsgBody();
				msgBody.setMsg(imMsgInfos.getMsgBody().getMsg());
				UserProperty userProperty = new UserProperty()
						.init(imMsgInfos.getChatWithUser());
				msgBody.setUser_property(userProperty);
				setBody(msgBody.toString());
			}
		} else if (imMsgInfos.getCt() == 3) {
			setBody(imMsgInfos.getBody());
		}
		setDate(imMsgInfos.getDate());
		setIn_out(imMsgInfos.getIn_out());
		// Stores the partner's face in its string form. getFaceImg parses this back only when it
		// has no image cached yet.
		setFace_img(imMsgInfos.getChatWithUser().getUserFace().toString());
		setFace_gender(imMsgInfos.getChatWithUser().getGender());
		setTitle(imMsgInfos.getChatWithUser().getUserName());
		// bodyStr starts as the chat text. t values 1 to 3 then swap it for a fixed bracketed
		// label, while t 0 and any other value keep the text.
		setBodyStr(imMsgInfos.getChat_msg());

		if (getT() == 0) {
			setBodyStr(imMsgInfos.getChat_msg());
		} else if (getT() == 1) {
			setBodyStr("【图片】");
		} else if (getT() == 2) {
			setBodyStr("【语音】");
		} else if (getT() == 3) {
			setBodyStr("【名片】");
		}
		// pass_id always ends up as the chat partner's id.
		setPass_id(imMsgInfos.getChatWithUser().getUserId());

	}

	/**
	 * 通知消息
	 * 
	 * @param sysMsgInfos
	 */
	public void copyInfos(SysMsgInfos sysMsgInfos) {
		// A system notice is copied as a whole. The unread count is set to 1 rather than added to,
		// so each copy restarts the count.
		setBelong_user(sysMsgInfos.getBelong_user());
		setChat_with_user(sysMsgInfos.getChat_with_user());
		setCt(sysMsgInfos.getCt());
		setT(sysMsgInfos.getT());
		setBody(sysMsgInfos.getBody());
		setDate(sysMsgInfos.getDate());
		setIn_out(sysMsgInfos.getIn_out());
		setFace_img(sysMsgInfos.getFace_img());
		setTitle(sysMsgInfos.getTitle());
		setBodyStr(sysMsgInfos.getBodyStr());
		setPass_id(sysMsgInfos.getPass_id());
		setPass_id_2(sysMsgInfos.getPass_id_2());
		setUnreaded_count(1);
	}

	/**
	 * 评论消息
	 * 
	 * @param replyMsgInfos
	 */

	public void copyInfos(ReplyMsgInfos replyMsgInfos) {
		// Copies only owner, ct, t, body and date; every other field keeps whatever value it had.
		setBelong_user(replyMsgInfos.getBelong_user());
		setCt(replyMsgInfos.getCt());
		setT(replyMsgInfos.getT());
		setBody(replyMsgInfos.getBody());
		setDate(replyMsgInfos.getDate());
	}

	/**
	 * mctMsg
	 * 
	 * @param mctMsgInfos
	 */
	public void copyInfos(MctMsgInfos mctMsgInfos) {
		// Copies the same set of fields as the system overload and likewise resets the unread
		// count to 1.
		setBelong_user(mctMsgInfos.getBelong_user());
		setChat_with_user(mctMsgInfos.getChat_with_user());
		setCt(mctMsgInfos.getCt());
		setT(mctMsgInfos.getT());
		setBody(mctMsgInfos.getBody());
		setDate(mctMsgInfos.getDate());
		setIn_out(mctMsgInfos.getIn_out());
		setFace_img(mctMsgInfos.getFace_img());
		setTitle(mctMsgInfos.getTitle());
		setBodyStr(mctMsgInfos.getBodyStr());
		setPass_id(mctMsgInfos.getPass_id());
		setPass_id_2(mctMsgInfos.getPass_id_2());
		setUnreaded_count(1);
	}
}
