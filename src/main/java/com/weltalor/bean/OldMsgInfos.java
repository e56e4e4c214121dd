/*
 * Holds one history message with its sender details, chat type, receiver and raw msg string.
 * msgNormal is a converted form of msg that is produced each time it is read, not stored
 * independently.
 */
package com.weltalor.bean;

import com.weltalor.utils.StringUtils;

import java.io.Serializable;

/**
 * 历史消息实体
 */
@SuppressWarnings("serial")
public class OldMsgInfos implements Serializable {

	/*
	 * msg 经转换后生成 msgNormal
	 */
	private String msg;

	/**
	 * Overwritten by every getMsgNormal call, so a value passed to setMsgNormal lasts only until
	 * the next read.
	 */
	private String msgNormal;

	private String chattype;
	private String date;
	private String face_url;
	private String from;
	private int gender;
	private String receive;
	private String userid;
	private String username;

	private String type;

	public String getChattype() {
		return chattype;
	}

	public String getDate() {
		return date;
	}

	public String getFace_url() {
		return face_url;
	}

	public String getFrom() {
		return from;
	}

	public int getGender() {
		return gender;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Converts msg through StringUtils.switchToString on each call and stores the result, so the
	 * returned value always follows the current msg.
	 */
	public String getMsgNormal() {
		msgNormal = StringUtils.switchToString(msg);
		return msgNormal;
	}

	public String getReceive() {
		return receive;
	}

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setChattype(String chattype) {
		this.chattype = chattype;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgNormal(String msgNormal) {
		this.msgNormal = msgNormal;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
