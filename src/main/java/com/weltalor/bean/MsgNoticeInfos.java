package com.weltalor.bean;

import com.google.gson.Gson;
import com.weltalor.utils.StringUtils;

import java.io.Serializable;

public class MsgNoticeInfos implements Serializable {
	public String getChattype() {
		return chattype;
	}
	public void setChattype(String chattype) {
		this.chattype = chattype;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFace_url() {
		return face_url;
	}
	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getReceive() {
		return receive;
	}
	public void setReceive(String receive) {
		this.receive = receive;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	private String chattype; //消息类型
	private String date;	//时间
	private String face_url;//头像
	private int gender;		//性别
	private String groupname;//消息组名称
	private String msg;		//消息内容
	private String receive;
	private String type;	//1：单聊 2：群聊
	private String userid;	//消息组id
	private String username ;//发送人名称
	/**
	 * msg is replaced by its Base64 form while Gson writes every field, then restored.
	 * Afterwards getMsg returns the original text, and each further call gives the same
	 * result. String concatenation or logging of this object calls it too.
	 */
	@Override
	public String toString() {
		/* 转成base64编码 */
		String plainMsg = msg;
		msg = StringUtils.switchToBase64(msg) ;
		Gson gson = new Gson();
		String json = gson.toJson(this);
		msg = plainMsg;
		return json;
	}
	
	
}
