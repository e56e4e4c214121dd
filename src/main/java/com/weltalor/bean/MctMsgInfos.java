/*
 * Describes one message record that maps both to JSON through Gson and to the t_mct_msg table
 * through column annotations. Only t, body and ct are non-transient. Gson by default and Java
 * serialization both skip transient fields, so those three are all that toJsonStr, toString and
 * serialization carry. The transient fields still carry @Column metadata, describing table columns
 * for the local record. Instances sort by index and can be shallow-copied with clone.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

@Table(name="t_mct_msg")
public class MctMsgInfos implements Serializable, Cloneable, Comparable<MctMsgInfos> {
	
	@Column(name="_index", length=10, type = "")
	@Id()
	private transient int index = -1;
	@SerializedName("t")
	@Column(name="t", length=10, type="Integer")
	private int t;
	@SerializedName("body")
	@Column(name="body", length=2000, type="String")
	private String body;
	@SerializedName("ct")
	@Column(name="ct", length=10, type="Integer")
	private int ct;
	private transient User chatWithUser;
	@Column(name="is_ok", length=5, type="Integer")
	private transient int is_ok;
	@Column(name="chat_with_user", length=50, type="String")
	private transient String chat_with_user;
	@Column(name="face_img", length=500, type="String")
	private transient String face_img;
	@Column(name="bodyStr", length=500, type="String")
	private transient String bodyStr;
	@Column(name="title", length=100, type="String")
	private transient String title;
	@Column(name="pass_id", length=20, type="String")
	private transient String pass_id;
	@Column(name="pass_id_2", length=20, type="String")
	private transient String pass_id_2;
	@Column(name="date", length=20, type="String")
	@SerializedName("date")
	private transient String date;
	@Column(name="belong_user", length=50, type="String")
	private transient String belong_user;
	@Column(name="in_out", length=5, type="Integer")
	private transient int in_out;
	public MctMsgInfos() {
		super();
	}
	// Orders by index; an entry without an index (-1) sorts before entries that have one.
	public int compareTo(MctMsgInfos another) {
		if (this == another) return 0;
		// Equal indexes compare as 0. Two records that both still have index -1 therefore rank as
		// equal, and a sorted set would keep only one of them.
		if (this.index == another.index) return 0;
		if (this.index < another.index) return -1;
		if (this.index > another.index) return 1;
		return 0;
	}
	@Override
	public MctMsgInfos clone() throws CloneNotSupportedException {
		return (MctMsgInfos) super.clone();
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

	public User getChatWithUser() {
		return chatWithUser;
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
	
	public String getPass_id() {
		return pass_id;
	}

	public String getPass_id_2() {
		return pass_id_2;
	}

	public int getT() {
		return t;
	}

	public String getTitle() {
		return title;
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

	public void setChatWithUser(User chatWithUser) {
		this.chatWithUser = chatWithUser;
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

	public void setPass_id(String pass_id) {
		this.pass_id = pass_id;
	}

	public void setPass_id_2(String pass_id_2) {
		this.pass_id_2 = pass_id_2;
	}

	public void setT(int t) {
		this.t = t;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Builds a new Gson on every call and serializes only the non-transient fields. Default Gson
	 * also drops null fields: t=1, body="hi", ct=0 gives {"t":1,"body":"hi","ct":0}, while a null
	 * body gives {"t":1,"ct":0}.
	 */
	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	@Override
	public String toString() {
		return this.toJsonStr();
	}
}
