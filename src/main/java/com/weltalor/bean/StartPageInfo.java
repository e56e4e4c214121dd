package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class StartPageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl = "";
	private String link = "";
	private String time = "";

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
