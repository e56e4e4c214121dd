/*
 * Maps one category row to t_category through the wk.frame db annotations, with index as the @Id
 * key "_index". Besides the stored columns it holds two fields, edit and visiable, that have no
 * @Column and exist only on the object.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 分类（帖子的分类标签），belongAccount为所属账号（公共分类为"wkxy"），date为同步时间。
 */
@Table(name = "t_category")
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "id", type = "Long", length = 10)
	private long id;
	@Column(name = "categoryName", type = "String", length = 200)
	private String categoryName = "";
	/**
	 * status is kept as a plain int, and no value is checked here.
	 */
	@Column(name = "status", type = "Integer", length = 10)
	private int status;
	/**
	 * edit and visiable are not mapped to columns, so each new instance starts with edit false and
	 * visiable true.
	 */
	private boolean edit;
	private boolean visiable = true;
	/**
	 * position is stored as an Integer column. This class does not sort by it or check its range.
	 */
	@Column(name = "position", type = "Integer", length = 10)
	private int position;
	@Column(name = "belongAccount", type = "String", length = 200)
	private String belongAccount = "";
	@Column(name = "createUser", type = "String", length = 200)
	private String createUser = "";
	/**
	 * date is a raw long, and this class applies no unit or time-zone conversion.
	 */
	@Column(name = "date", type = "Long", length = 10)
	private long date;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isVisiable() {
		return visiable;
	}

	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(String belongAccount) {
		this.belongAccount = belongAccount;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
