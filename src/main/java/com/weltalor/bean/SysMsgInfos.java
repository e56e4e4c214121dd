/*
 * Holds one message record that the Column annotations map to t_sys_msg, that Gson turns into
 * JSON, and that can be copied with clone and sorted. Only body, ct and t are non-transient. They
 * are the only fields Gson reads or writes and the only ones toString shows. The remaining fields,
 * from title and date to the pass ids and chat partner, stay local to the object and the table.
 * Sorting looks at index alone.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

@Table(name="t_sys_msg")
public class SysMsgInfos implements Serializable,Cloneable,Comparable<SysMsgInfos>{

	@SerializedName("body")
	@Column(name="body",length=2000,type="String") 
    private String body;
	
	@Column(name="bodyStr",length=500,type="String") 
    private transient String bodyStr;
	
	@SerializedName("ct")
	@Column(name="ct",length=10,type="Integer") 
    private int ct;
	
	@SerializedName("date")
	@Column(name="date",length=20,type="String") 
    private transient String date;
	
	@SerializedName("t")
	@Column(name="t",length=10,type="Integer") 
    private int t;
	
	@Column(name="title",length=100,type="String") 
    private transient String title;
	
	@Column(name="_index",length=10,type="")
	@Id
	private transient int index=-1; 
	
	/**
	 * It is transient and has no column, so this User is written neither by Gson nor by Java
	 * serialization.
	 */
	private transient User chatWithUser;
	
	@Column(name="pass_id",length=20,type="String")
	private transient  String pass_id;    //服务器上的该条记录的唯一id
	
	@Column(name="pass_id_2",length=20,type="String")
	private transient  String pass_id_2; 
	
	@Column(name="is_ok",length=5,type="Integer")
	private transient  int is_ok;
	
	@Column(name="in_out",length=5,type="Integer")
	private transient  int in_out=0;
	
	@Column(name="face_img",length=500,type="String")
	private transient  String face_img; //用户头像
	
	@Column(name="belong_user",length=50,type="String")
	private transient String belong_user;
	
	@Column(name="chat_with_user",length=50,type="String")
	private transient String chat_with_user;
	
	
	@Override
	public SysMsgInfos clone()throws CloneNotSupportedException{ 
		return (SysMsgInfos) super.clone();
	} 
	 
    /**
     * Orders by ascending index, so an unassigned index of -1 sorts first. Examples: 3 vs 7 gives
     * -1, 7 vs 3 gives 1, -1 vs 7 gives -1. A null argument throws.
     */
    @Override
	public int compareTo(SysMsgInfos another) {
		// Distinct objects with the same index return 0, so a sorted set would keep only one of
		// them.
		return (this==another) ? 0 : ((index<another.index) ? -1 : ((index>another.index) ? 1 : 0));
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

    public String toJsonStr(){
		// Each call builds a new Gson with default settings, so transient fields are skipped and
		// null fields are left out. A message with body "hi", ct 2 and t 1 yields JSON holding
		// just those three values.
		return new Gson().toJson(this);
	}
	
	@Override
	public String toString() {

		// Printing or logging a message therefore shows only body, ct and t, never index or the
		// local columns.
		return toJsonStr();
	}
	
	
	
}
