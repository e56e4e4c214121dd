/*
 * Stores cached page data as rows of t_data_cache through the com.weltalor.db annotations. Each
 * row carries a type, a commId and a belongUserId, and cache holds the cached text with date
 * beside it.
 */
package com.weltalor.bean;

import java.io.Serializable;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

/**
 * 页面数据的本地缓存：类型、学校、所属用户以及缓存的json。
 */
@Table(name = "t_data_cache")
public class DataCacheInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key field is named _id, with column "_id" and accessors get_id and set_id, rather than
	 * the index and "_index" used by the other mapped beans. It starts at -1.
	 */
	@Id
	@Column(name = "_id", type = "", length = 10)
	private int _id = -1;
	@Column(name = "type", type = "Integer", length = 10)
	private int type;
	@Column(name = "commId", type = "String", length = 200)
	private String commId = "";
	@Column(name = "belongUserId", type = "String", length = 200)
	private String belongUserId = "";
	@Column(name = "cache", type = "String", length = 200)
	private String cache = "";
	/**
	 * date is a raw long, and no unit is applied here.
	 */
	@Column(name = "date", type = "Long", length = 10)
	private long date;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getBelongUserId() {
		return belongUserId;
	}

	public void setBelongUserId(String belongUserId) {
		this.belongUserId = belongUserId;
	}

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
