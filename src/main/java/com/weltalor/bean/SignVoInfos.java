/*
 * Holds one sign-up record that Gson reads from JSON and that the Column annotations map to the
 * t_signvo_infos table. Most fields carry both a JSON key and a column name, and the two can
 * differ, as with createTime stored in create_time. Fields marked transient (is_handle,
 * belong_user, index and isSelected) are skipped by Gson and by Java serialization, so they never
 * come from a server response. Every method is a plain getter or setter with no checks or defaults
 * of its own.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

@Table(name="t_signvo_infos")
public class SignVoInfos implements Serializable{
	
	@SerializedName("id")
	@Column(name="id",length=10,type="Integer")
	private int id;
	
	@SerializedName("status")
	@Column(name="status",length=5,type="Integer")
	private int status=0;
	
	@SerializedName("name")
	@Column(name="name",length=30,type="String")
	private String name;//  真实姓名
	
	@SerializedName("userName")
	@Column(name="userName",length=30,type="String")
	private String userName;//    推荐人姓名
	
	@SerializedName("userGender")
	@Column(name="userGender",length=10,type="Integer")
	private int userGender;//推荐人用户性别
	
	@SerializedName("createTime")
	@Column(name="create_time",length=30,type="String")
	private String createTime;//   报名时间
	
	@SerializedName("annId")
	@Column(name="ann_id",length=20,type="Integer")
	private int annId;
	
	@SerializedName("smallFaceUrl")
	@Column(name="smallFaceUrl",length=500,type="String")
	private String smallFaceUrl;//   推荐人头像小图
	
	@SerializedName("refuseSmark")
	@Column(name="refuse_smark",length=200,type="String")
	private String refuseSmark;//拒绝理由
	
	@SerializedName("is_handle")
	@Column(name="is_handle",length=5,type="Integer")
	private transient int is_handle;
	
	@SerializedName("smark")
	@Column(name="smark",length=30,type="String")
	private String smark;//申请理由
	
	
	@SerializedName("college")
	@Column(name="college",length=30,type="String")
	private String college;//学院
	
	@SerializedName("studentNo") 
	@Column(name="student_no",length=30,type="String")
	private String studentNo;//  学号 
	
	@SerializedName("linkPhone")
	@Column(name="link_phone",length=30,type="String")
	private String linkPhone;//联系电话
	
	@SerializedName("linkEmail")
	@Column(name="link_email",length=30,type="String")
	private String linkEmail;//联系邮箱
	
	@SerializedName("linkGrades")
	@Column(name="link_grades",length=30,type="String")
	private String linkGrades;
	
	@SerializedName("createUserName")
	@Column(name="create_user_name",length=30,type="String")
	private String createUserName;//  发布者
	
	@Column(name="belong_user",length=20,type="String")
	private transient String belong_user;
	
	
	@Column(name="_index",length=10,type="")
	@Id
	private transient int index=-1;
	
	/**
	 * It carries no Column annotation and is transient, so neither JSON nor Java serialization
	 * keeps the selection flag.
	 */
	private transient boolean isSelected; // 是否处于被编辑状态  多选的时候为true
	
	/**
	 * It has no JSON annotation and no column, but it is not transient, so Gson reads and writes
	 * it under the field name userVo and Java serialization also tries to write it.
	 */
	private User userVo;
	
	public int getAnnId() {
		return annId;
	}

	public String getBelong_user() {
		return belong_user;
	}

	public String getCollege() {
		return college;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}
	

	public int getIs_handle() {
		return is_handle;
	}

	public String getLinkEmail() {
		return linkEmail;
	}

	public String getLinkGrades() {
		return linkGrades;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getName() {
		return name;
	}

	public String getRefuseSmark() {
		return refuseSmark;
	}

	public String getSmallFaceUrl() {
		return smallFaceUrl;
	}

	public String getSmark() {
		return smark;
	}

	public int getStatus() {
		return status;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public int getUserGender() {
		return userGender;
	}

	public String getUserName() {
		return userName;
	}

	public User getUserVo() {
		return userVo;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAnnId(int annId) {
		this.annId = annId;
	}

	public void setBelong_user(String belong_user) {
		this.belong_user = belong_user;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIs_handle(int is_handle) {
		this.is_handle = is_handle;
	}

	public void setLinkEmail(String linkEmail) {
		this.linkEmail = linkEmail;
	}

	public void setLinkGrades(String linkGrades) {
		this.linkGrades = linkGrades;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefuseSmark(String refuseSmark) {
		this.refuseSmark = refuseSmark;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSmallFaceUrl(String smallFaceUrl) {
		this.smallFaceUrl = smallFaceUrl;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserVo(User userVo) {
		this.userVo = userVo;
	}
	
	

}
