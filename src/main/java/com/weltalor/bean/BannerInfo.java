/*
 * Plain serializable holder for a banner's name, image address and link, plus the business id,
 * type and card-type strings that go with it, with no storage annotations and no logic. Every
 * String field starts as "", so a fresh instance returns empty strings rather than null until a
 * setter stores null.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bannerName = "";
	private String busCardType = "";
	private String busId = "";
	private String busType = "";
	private String imgUrl = "";
	private String link = "";

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getBusCardType() {
		return busCardType;
	}

	public void setBusCardType(String busCardType) {
		this.busCardType = busCardType;
	}

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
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

}
