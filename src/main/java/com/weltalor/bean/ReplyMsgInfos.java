/*
 * Keeps one reply notification both as a row of table t_reply_msg, mapped by the @Table and
 * @Column annotations, and as a Gson object whose body field holds a JSON string. The body is
 * parsed on first use into a cached ReplyBbsBodyInfos, and praseForumInfos turns that parsed body
 * into a ForumInfos card that carries the reply. The transient fields are skipped by both Gson and
 * Java serialization, so they exist only in code and in the database.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weltalor.api.ResponseParser;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * bean bridge for localy saving messages
 */
@Table(name="t_reply_msg")
public class ReplyMsgInfos implements Serializable, Cloneable, Comparable<ReplyMsgInfos>{

	/**
	 * Values for notice_status are not consecutive (0, 2, 3), so compare against these constants
	 * rather than treating the status as a range.
	 */
	public static final int NOTICE_UNREAD = 0;
	public static final int NOTICE_READ = 2;
	public static final int NOTICE_ALL = 3;
	
	/**
	 * Row key; it stays -1 until setIndex assigns one, and because it is transient it never
	 * appears in toJsonStr output.
	 */
	@Id
	@Column(name="_index", length=10, type="")
	private transient int index = -1;
	@SerializedName("body")
	@Column(name="body", length=2000, type="String")
	private String body;
	@SerializedName("ct")
	@Column(name="ct", length=10, type="Integer")
	private int ct;
	/**
	 * Although it is annotated for the date key, the field is transient, so Gson never fills it
	 * from JSON and it gets a value only through setDate.
	 */
	@SerializedName("date")
	@Column(name="date", length=20, type="String")
	private transient String date;
	@SerializedName("t")
	@Column(name="t", length=10, type="Integer")
	private int t;
	
	/**
	 * 消息所当属的用户
	 */
	@Column(name="belong_user", length=50, type="String")
	private transient String belong_user;
	
	/**
	 * 该条消息是否已读
	 */
	@Column(name="notice_status", length=5, type="Integer")
	private transient int notice_status;
	
	/**
	 * 消息指向的卡片id
	 */
	@Column(name="releative_id", length=20, type="Integer")
	private int releativeCardId = -1;
	
	private ReplyBbsBodyInfos replyBbsBodyInfos;
	

	public void setIndex(int index) {
		this.index = index;
	}

	public void setT(int t) {
		this.t = t;
	}
	
	public void setBody(String body) {
		this.body = body;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setNoticeStatus(int notice_status) {
		this.notice_status = notice_status;
	}
	
	public void setBelong_user(String belong_user) {
		this.belong_user = belong_user;
	}
	
	public String getBelong_user() {
		return belong_user;
	}

	public int getIndex() {
		return index;
	}
	
	public int getT() {
		return t;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getBody() {
		return body;
	}

	public int getCt() {
		return ct;
	}
	
	public int getNotice_status() {
		return notice_status;
	}
	
	public ReplyBbsBodyInfos getReplyBbsBodyInfos () {
		// Parses body only on the first call; later calls, including those after setBody, return
		// the cached object, so a changed body is seen only after setReplyBbsBodyInfos(null).
		if (null == replyBbsBodyInfos) {
			replyBbsBodyInfos = JSONUtils.fromJson(body,
					ReplyBbsBodyInfos.class);
		}
		return replyBbsBodyInfos;
	}
	
	public ForumInfos praseForumInfos() {
		ForumInfos forumInfos = getReplyBbsBodyInfos().getCardData();
		// For video cards the image list is decoded as List<Img> from the JSON array stored in
		// videoImgUrl; other cards keep the images they already have.
		if (!TextUtils.isEmpty(forumInfos.getVideoUrl())) {
			forumInfos.setImgs(JSONUtils.fromJson(forumInfos.getVideoImgUrl(),
					new TypeToken<List<Img>>(){}));
		}
		forumInfos.setCreateTime(getReplyBbsBodyInfos().getCardData().getCreateTime());
		User user = new User();
		user.setUserFace(ResponseParser.getInstance().getImageUrl(getReplyBbsBodyInfos()
				.getReply_user_face()));
		user.setUserId(getReplyBbsBodyInfos().getReply_user_id());
		user.setUserName(getReplyBbsBodyInfos().getUser_property().getName());
		user.setGender(getReplyBbsBodyInfos().getUser_property().getGender());
		// Only when the body has a replyId is the card's reply list replaced by a new list holding
		// this reply, so any earlier replies on the card are dropped; otherwise the reply list is
		// left untouched.
		if (null != getReplyBbsBodyInfos().getReplyId()) {//回复卡片
			forumInfos.setReplyList(new ArrayList<ReplyInfos>());
			ReplyInfos replyInfos = new ReplyInfos();
			replyInfos.setCreateTime(getDate());
			replyInfos.setCreateUserName(getReplyBbsBodyInfos().
					getUser_property().getName());
			replyInfos.setContent(getReplyBbsBodyInfos().getReply_content());
			replyInfos.setUser(user);
			replyInfos.setSpeechUrl(getReplyBbsBodyInfos().getSpeechUrl());
			replyInfos.setSpeechTime(getReplyBbsBodyInfos().getSpeechTime());
			replyInfos.setReplyUserVo(getReplyBbsBodyInfos().getReplyUserVo());
			if (forumInfos.getCartType() == 5) {
				replyInfos.setNickImg(getReplyBbsBodyInfos().getNickImg());
				replyInfos.setReplyNickImg(getReplyBbsBodyInfos().getReplyNickImg());
			}
			forumInfos.getReplyList().add(replyInfos);
			//如果有回复的子回复
			if (null != getReplyBbsBodyInfos().getReplyCardVo()) {
				// The child reply is appended after the main reply, so the list holds one or two
				// entries.
				ReplyInfos replyChildThree = getReplyBbsBodyInfos().getReplyCardVo();
				forumInfos.getReplyList().add(replyChildThree);
			}
		}
		return forumInfos;
	}
	
	public String toJsonStr(){
		return new Gson().toJson(this);
	}
	
	public String toString(){
		return toJsonStr();
	}

	public int getReleativeId() {
		return releativeCardId;
	}
	
	public void setReleativeCardId(int cardId) {
		this.releativeCardId = cardId;
	}

	public void setReplyBbsBodyInfos(ReplyBbsBodyInfos replyBbsBodyInfos) {
		this.replyBbsBodyInfos = replyBbsBodyInfos;
	}

	@Override
	public ReplyMsgInfos clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so strings and the cached parsed body are shared with
		// the original.
		return (ReplyMsgInfos) super.clone();
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Orders by index, lowest first, so a receiver whose index is -1 sorts before any other.
	 */
	public int compareTo(ReplyMsgInfos another) {
		int result = -1;
		if (this == another) {
			result = 0;
		} else {
			if (index < another.index) {
				result = -1;
			} else if (index > another.index) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}
}
