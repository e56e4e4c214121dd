/*
 * Holds a call result. Gson fills code and msg from JSON, while the raw data text and the object
 * parsed from it are set by hand after parsing.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的结果：返回码、提示信息，以及解析出的数据。
 * 接口返回的json为 {"result":{"code":200,"msg":"..."},"data":...}，成功时code为200。
 */
public class ResultBaseNew implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	@SerializedName("code")
	private String code = "";

	/** 提示信息 */
	@SerializedName("msg")
	private String msg = "";

	/** data部分的原始json */
	private transient String data;

	/** 由data解析出的数据（如列表） */
	private transient Object json;

	/**
	 * Leaves code and msg as empty strings.
	 */
	public ResultBaseNew() {
	}

	public ResultBaseNew(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * data and json are transient, so Gson skips both when reading and writing, and Java
	 * serialization drops them too; they hold values only once these setters run.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Object getJson() {
		return json;
	}

	public void setJson(Object json) {
		this.json = json;
	}
}
