/*
 * Holds a tag record mapped to the local table t_lable through wk.frame column annotations, with a
 * type code for what the tag belongs to. status, isEdit and isVisiable have no @Column annotation;
 * they track view state such as edit mode and whether the icon is shown.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 标签信息
 */
@Table(name = "t_lable")
public class LableInfo implements Serializable {

	private int status;
	/** 是否处于编辑状态 */
	private boolean isEdit;
	
	
	/** 是否显示图标 */
	private boolean isVisiable =true;

	/**
	 * Defaults to true, so a new tag shows its icon until setIsVisiable(false) is called.
	 */
	public boolean isVisiable() {
		return isVisiable;
	}

	public void setIsVisiable(boolean isVisiable) {
		this.isVisiable = isVisiable;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Column(name = "date", type = "Long", length = 20)
	private long date;// 同步时间

	@Column(name = "id", type = "Long", length = 50)
	private long id;// id

	/**
	 * Row key of the local table. Unlike the index in GroupInfo, it is not transient and starts at
	 * 0.
	 */
	@Id
	@Column(name = "_index", type = "", length = 20)
	private int index;

	/**
	 * Defaults to TYPE_ACT (0). The codes 0–3 in the field comment match the TYPE_ constants at
	 * the end of the class.
	 */
	@Column(name = "type", type = "Integer", length = 5)
	private int type = TYPE_ACT; // 标签类型:0活动相关标签;1帖子相关标签;2人物标签;3组标签

	@Column(name = "belongAccount", type = "String", length = 100)
	private String belongAccount;// 所属的账号

	@Column(name = "tagImgUrl", type = "String", length = 500)
	private String tagImgUrl;// 标签图标地址

	@Column(name = "tagName", type = "String", length = 500)
	private String tagName; // 标签名称

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTagImgUrl() {
		return tagImgUrl;
	}

	public void setTagImgUrl(String tagImgUrl) {
		this.tagImgUrl = tagImgUrl;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public static final int TYPE_ACT = 0;
	public static final int TYPE_POST = 1;
	public static final int TYPE_USER = 2;
	public static final int TYPE_GROUP = 3;

}
