/*
 * Holds one user record stored as a row of table t_recommend_user, each persisted field tied to a
 * column by the Column annotations, with plain getters and setters. The user's images travel as
 * JSON text in profile_img, and getImgList turns that text into a cached list of Img on first use.
 * status records what was done with the entry using the three STATUS constants, and belongUserId
 * holds the ID of the user the row belongs to.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 智能推荐用户Bean
 * 
 */
@Table(name = "t_recommend_user")
public class UserRecommendVo implements Serializable {
	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5816583157607525442L;
	/**
	 * The three STATUS values are what the status field holds; a new object starts at
	 * STATUS_NORMAL (0).
	 */
	public static final int STATUS_ADDED = 1;//已添加为好友
	public static final int STATUS_IGNORED = -1;//已忽略
	public static final int STATUS_NORMAL = 0; //初始化状态
	@Id
	@Column(name = "_index", length = 20, type = "")
	private int index;
	@Column(name = "classes_name", length = 40, type = "String")
	private String classesName;
	@Column(name = "faculty_id", length = 20, type = "Integer")
	private int facultyId;// 院系id
	@Column(name = "faculty_name", length = 40, type = "String")
	private String facultyName; // 受邀人所在院系名称
	@Column(name = "gender", length = 4, type = "Integer")
	private int gender; // 受邀人性别（1男2女）
	/**
	 * Carries no Column annotation, unlike the fields around it; getImgList fills it from
	 * profile_img.
	 */
	private List<Img> imgList;
	@Column(name = "ios_device_token", length = 100, type = "String")
	private String iosDeviceToken;  //好友`Token，用于推送消息
	@Column(name = "is_attestation", length = 4, type = "Integer")
	private int isAttestation;  //校园认证（1已认证0未认证）
	@Column(name = "name", length = 30, type = "String")
	private String name; // 可邀人1
	@Column(name = "open_msg", length = 4, type = "Integer")
	private int openMsg;  //1-允许陌生人发消息，2-拒绝陌生人聊天
	@Column(name = "profile_img", length = 200, type = "String")
	private String profile_img;
	@Column(name = "student_no", length = 40, type = "String")
	private String studentNo; // 受邀人学号
	@Column(name = "user_name", length = 30, type = "String")
	private String userName; // 用户手机号
	/**
	 * Starts as an empty string, so a new object's owner ID is "" rather than null.
	 */
	@Column(name = "belong_user_id", length = 20, type = "String")
	private String belongUserId = "";//所属用户ID
	@Column(name = "status", length = 4, type = "Integer")
	private int status = STATUS_NORMAL;
	public String getBelongUserId() {
		return belongUserId;
	}
	public String getClassesName() {
		return classesName;
	}
	public int getFacultyId() {
		return facultyId;
	}
	public String getFacultyName() {
		return facultyName;
	}
	public int getGender() {
		return gender;
	}
	/**
	 * Parses profile_img only while imgList is still null, then keeps the result, so changing
	 * profile_img afterwards does not change what is returned. A null or empty profile_img leaves
	 * imgList null and returns null; the text "[]" yields an empty list.
	 */
	public List<Img> getImgList() {
		if (this.imgList==null && !TextUtils.isEmpty(profile_img)) {
			Gson gson=new Gson();
			this.imgList=gson.fromJson(this.profile_img, new TypeToken<List<Img>>(){}.getType());
		}
		return this.imgList;
	}
	public int getIndex() {
		return index;
	}
	public String getIosDeviceToken() {
		return iosDeviceToken;
	}
	public int getIsAttestation() {
		return isAttestation;
	}
	public String getName() {
		return name;
	}
	public int getOpenMsg() {
		return openMsg;
	}
	public String getProfile_img() {
		return profile_img;
	}
	public int getStatus() {
		return status;
	}
	public String getStudentNo() {
		return studentNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setBelongUserId(String belongUserId) {
		this.belongUserId = belongUserId;
	}
	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}
	public void setFacultyId(int facultyId) {
		this.facultyId = facultyId;
	}
	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * Does not write back to profile_img; passing null makes the next getImgList parse profile_img
	 * again.
	 */
	public void setImgList(List<Img> imgList) {
		this.imgList = imgList;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setIosDeviceToken(String iosDeviceToken) {
		this.iosDeviceToken = iosDeviceToken;
	}

	public void setIsAttestation(int isAttestation) {
		this.isAttestation = isAttestation;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpenMsg(int openMsg) {
		this.openMsg = openMsg;
	}
	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Joins name and userName with " - ", so a name of A and a userName of B give "A - B".
	 */
	@Override
	public String toString() {
		return this.name+" - "+this.userName;
	}
}
