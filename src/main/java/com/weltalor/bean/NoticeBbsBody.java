/*
 * Describes the circle shown next to a notice: two ids, a name and a head image string. getFaceImg
 * turns that string into a list of Img objects on its first read with a non-null headImg and
 * caches it in faceImg, which has no setter.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览bbs消息时，BBS本身的个人信息，bbs名称，id,bbs头像
 */
public class NoticeBbsBody implements Serializable {

	private String id; // bbs id
	private String bbsId; // bbs id
	private String bbsName;
	private String headImg;
	private List<Img> faceImg;

	public String getBbsId() {
		return bbsId;
	}

	public String getBbsName() {
		return bbsName;
	}

	public List<Img> getFaceImg() {

		// 阅读头信息：JSON 数组时解析为图片列表，否则把地址当作单张图片
		if (faceImg == null) {
			// Returns a new empty list without caching it, so a later setHeadImg still takes
			// effect.
			if (headImg == null) {
				return new ArrayList<Img>();
			}
			if (headImg.startsWith("[")) {
				faceImg = ResponseParser.getInstance().parseImgList(headImg);
			} else {
				// A string that is not a JSON array becomes one Img with the same value as its
				// mid, original and small URL.
				faceImg = new ArrayList<Img>();
				Img img =new Img();
				img.setUrlMid(headImg);
				img.setUrlOrg(headImg);
				img.setUrlSmall(headImg);
				faceImg.add(img);
			}
		}

		return faceImg;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getId() {
		return id;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	/**
	 * Does not clear faceImg, so once getFaceImg has cached a list, a new value here is not
	 * reflected.
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
