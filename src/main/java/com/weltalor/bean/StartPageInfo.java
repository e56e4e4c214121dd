/*
 * Stores one start-page picture as a row of t_start_page: its server id, picture address, link, an
 * integer display time and begin and end times, all mapped to columns by the annotations.
 */
package com.weltalor.bean;

import java.io.Serializable;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

/**
 * 启动页图片：图片地址、链接、显示时长。
 */
@Table(name = "t_start_page")
public class StartPageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id in _index; it starts at -1, not 0, until a value is set.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "id", type = "Long", length = 10)
	private long id;
	@Column(name = "imgUrl", type = "String", length = 200)
	private String imgUrl = "";
	@Column(name = "link", type = "String", length = 200)
	private String link = "";
	@Column(name = "time", type = "Integer", length = 10)
	private int time;
	/**
	 * Begin and end times are kept as text, so any comparison with the current time has to parse
	 * them first.
	 */
	@Column(name = "beginTime", type = "String", length = 200)
	private String beginTime = "";
	@Column(name = "endTime", type = "String", length = 200)
	private String endTime = "";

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
