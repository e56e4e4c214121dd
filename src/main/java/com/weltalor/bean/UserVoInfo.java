/*
 * Describes a user by extending User, and serves both as a row of t_user_vo through the column
 * annotations and as a JSON bean. Its own fields hold the account, names, images, signature,
 * visitor flag, tokens and list bookkeeping, while gender, faculty and city are read through the
 * User getters. The photo addresses in photoList have a display form in photoListInfo that only
 * setPhotoList builds. getUserBase and getAccountUserVo give other views of the same user.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wk.frame.bean.ImgInfo;
import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 用户信息（当前登录用户、关注/好友列表中的用户）。
 * userType为列表类型（2关注、4好友等），belongAccount为所属的登录账号，date为同步时间。
 * 性别、院系和城市沿用 User 的字段（JSON 同名），这几项不写入本地缓存表。
 */
@Table(name = "t_user_vo")
public class UserVoInfo extends User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id in _index, separate from the account.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private int _id;

	@Column(name = "account", type = "String", length = 100)
	private String account = "";
	@Column(name = "nickName", type = "String", length = 100)
	private String nickName = "";
	@Column(name = "headImg", type = "String", length = 300)
	private String headImg = "";
	@Column(name = "backgroundImg", type = "String", length = 300)
	private String backgroundImg = "";
	@Column(name = "signature", type = "String", length = 500)
	private String signature = "";
	@Column(name = "isVisitor", type = "Integer", length = 5)
	private int isVisitor;
	@Column(name = "token", type = "String", length = 200)
	private String token = "";
	@Column(name = "ryToken", type = "String", length = 300)
	private String ryToken = "";
	@Column(name = "userType", type = "Integer", length = 5)
	private int userType;
	@Column(name = "belongAccount", type = "String", length = 100)
	private String belongAccount = "";
	@Column(name = "date", type = "Long", length = 20)
	private long date;

	/** 相册图片地址 */
	private List<String> photoList = new ArrayList<String>();

	/** 相册图片（界面显示用） */
	private transient List<ImgInfo> photoListInfo;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Accepts a numeric city id, turns it into its decimal text (for example 310 becomes "310")
	 * and hands it to the String overload.
	 */
	public void setCityId(long cityId) {
		setCityId(String.valueOf(cityId));
	}

	public int getIsVisitor() {
		return isVisitor;
	}

	public void setIsVisitor(int isVisitor) {
		this.isVisitor = isVisitor;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRyToken() {
		return ryToken;
	}

	public void setRyToken(String ryToken) {
		this.ryToken = ryToken;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public List<String> getPhotoList() {
		return photoList;
	}

	/** Also sets the same photos as image entries (getPhotoListInfo), for the views that show those. */
	public void setPhotoList(List<String> photoList) {
		// Stores the given list itself, then rebuilds photoListInfo with one ImgInfo per address
		// in the same order; a null list leaves photoList null but photoListInfo empty. Gson fills
		// photoList by reflection without calling this method, so after parsing photoListInfo
		// stays null until this setter runs.
		this.photoList = photoList;
		photoListInfo = new ArrayList<ImgInfo>();
		for (int i = 0; photoList != null && i < photoList.size(); i++) {
			photoListInfo.add(new ImgInfo(photoList.get(i)));
		}
	}

	/**
	 * Can be null on an object read from JSON or by Java serialization, because the field is
	 * transient and has no initializer.
	 */
	public List<ImgInfo> getPhotoListInfo() {
		return photoListInfo;
	}

	public void setPhotoListInfo(List<ImgInfo> photoListInfo) {
		this.photoListInfo = photoListInfo;
	}

	/**
	 * 用户的基本信息
	 */
	public UserBase getUserBase() {
		// Account, nickname and head image come from this class, and gender and faculty through
		// the User getters; each call returns a new object.
		UserBase base = new UserBase();
		base.setAccount(account);
		base.setNickName(nickName);
		base.setHeadImg(headImg);
		base.setGender(getGender());
		base.setFacultyId(getFacultyId());
		base.setFacultyName(getFacultyName());
		return base;
	}

	/**
	 * 账号所属的学校信息（学校id、名称），与用户信息同在一个对象中
	 */
	public UserVoInfo getAccountUserVo() {
		// Returns this same object, not a copy, so changes made through the result change this
		// user.
		return this;
	}
}
