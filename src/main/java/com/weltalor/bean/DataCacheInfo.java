package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class DataCacheInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cache = "";
	private String type = "";
	private String _id = "";

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

}
