/*
 * Plain holder for one offline message: sender and receiver ids, message id, date and the message
 * body as a string. It has no logic beyond getters and setters.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 离线消息的bean
 */
public class OffLineMsgInfos implements Serializable {

	private String date;
	private String fromUserId;
	private String msgBody;
	private String msgId;
	private String toUserId;

	/**
	 * Explicit no-argument constructor; every field starts as null.
	 */
	public OffLineMsgInfos() {

	}

	public String getDate() {
		return date;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

}
