/*
 * Holds one curated item and turns it into a share message. getCardTitle and getUrl never return
 * null: an empty title becomes "", and an empty url is replaced by a fixed detail-page address
 * that is then stored. getShareMsg copies id, title, summary and cover image into a ShareMsg. It
 * builds the share address with App.buildShareUrl from getUrl and an id entry, and attaches a
 * PointReportInfo filled by the SelectionInfo init.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.weltalor.global.App;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import wk.share.bean.ShareMsg;

/**  
 * Filename:    SelectionInfo.java  
 * Description: 精选信息实体
 */
public class SelectionInfo implements Serializable {
	/** 主键id */
	private long id;
	/** 主题标题 */
	private String cardTitle;
	/** 分享的网页地址 */
	private String url;
	/** 兼容JS层的加载使用 */
	private String jsId;
	/** 主题的来源 */
	private String source;
	/** 分享数 */
	private int shareCount;
	/** 主题简介 */
	private String summary;
	/** 图片地址 */
	private String coverImg;
	/** 最高价格 */
	private float maxPrice;
	/** 最低价格 */
	private float minPrice;
	/** 主题内容 */
	private String cardBody;
	/** 主题分类id */
	private long categoryId;

	public String getCardBody() {
		return cardBody;
	}

	public void setCardBody(String cardBody) {
		this.cardBody = cardBody;
	}

	/**
	 * An empty or null title is stored as "". The result is trimmed while the field keeps its
	 * spaces, e.g. " News " returns "News".
	 */
	public String getCardTitle() {
		if (TextUtils.isEmpty(cardTitle))
			cardTitle = "";
		return cardTitle.trim();
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getJsId() {
		return jsId;
	}

	public void setJsId(String jsId) {
		this.jsId = jsId;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Writes the default address into the field on first use, so later calls see it instead of the
	 * empty value.
	 */
	public String getUrl() {
		if (!TextUtils.isEmpty(url))
			return url;
		else {
			url = "http://www.api.example/dev_sixty/details.html";
			return url;
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// 获取分享消息
	public ShareMsg getShareMsg(App app) {
		// The map holds the single entry id, e.g. id 42 becomes "42", and buildShareUrl receives
		// it together with the url.
		Map<String, String> map = new HashMap<String, String>();
		ShareMsg msg = new ShareMsg();
		msg.setId(getId());
		msg.setTitle(getCardTitle());
		msg.setSummary(getSummary());
		String tempUrl = getUrl();
		map.put("id", "" + getId());
		if (!TextUtils.isEmpty(tempUrl))
			msg.setUrl(app.buildShareUrl(tempUrl, map));
		else
			msg.setUrl(app.buildShareUrl(
					"http://www.api.example/dev_sixty/details.html",
					map));
		msg.setImgUrl(getCoverImg());
		// The report records this share with point type TYPE_SELECTION and this item's id as its
		// source id.
		PointReportInfo info = new PointReportInfo();
		info.init(this);
		msg.setPointReportInfo(info);
		return msg;
	}
}
