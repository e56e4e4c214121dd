/*
 * Holds a notice payload with sign and user-card objects, a board name and announcement fields,
 * and turns the announcement image string into an Img on demand. toJsonStr writes every non-null
 * field with a default Gson, including faceImg once it has been computed.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.data.ResponseParser;

import java.io.Serializable;
import java.util.List;

/**
 * 组队消息bean
 */
public class NoticeNbInfosBody implements Serializable {

	private SignVoInfos signVo;
	private UserProperty userCardVo;
	private String bbsName;
	private int annId;
	private String annHeanImg;
	private String annName;
	private String annTitle;
	private Img faceImg;

	private String refuseSmark;

	public String getAnnHeanImg() {
		return annHeanImg;
	}

	public int getAnnId() {
		return annId;
	}

	public String getAnnName() {
		return annName;
	}

	public String getAnnTitle() {
		return annTitle;
	}

	public String getBbsName() {
		return bbsName;
	}

	/**
	 * 获取头像
	 * 
	 * @return
	 */
	public Img getFaceImg() {
		// Parses annHeanImg as an image list and keeps its first element. A null or empty list
		// falls back to ResponseParser's default image. Either result is cached, so later calls
		// skip parsing.
		if (faceImg == null) {
			List<Img> tmeList = ResponseParser.getInstance().parseImgList(
					annHeanImg);
			if (tmeList != null && tmeList.size() > 0) {
				faceImg = tmeList.get(0);
			} else {
				faceImg = ResponseParser.getInstance().parseDefaultImg("");
			}
		}
		return faceImg;
	}

	public String getRefuseSmark() {
		// Null or empty is normalized to an empty string and stored, so callers never get null and
		// later JSON output includes the field.
		if (TextUtils.isEmpty(refuseSmark))
			refuseSmark = "";
		return refuseSmark;
	}

	public SignVoInfos getSignVo() {
		return signVo;
	}

	public UserProperty getUserCardVo() {
		return userCardVo;
	}

	public void setAnnHeanImg(String annHeanImg) {
		this.annHeanImg = annHeanImg;
	}

	public void setAnnId(int annId) {
		this.annId = annId;
	}

	public void setAnnName(String annName) {
		this.annName = annName;
	}

	public void setAnnTitle(String annTitle) {
		this.annTitle = annTitle;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}

	public void setRefuseSmark(String refuseSmark) {
		this.refuseSmark = refuseSmark;
	}

	public void setSignVo(SignVoInfos signVo) {
		this.signVo = signVo;
	}

	public void setUserCardVo(UserProperty userCardVo) {
		this.userCardVo = userCardVo;
	}

	public String toJsonStr() {
		return new Gson().toJson(this);
	}

}
