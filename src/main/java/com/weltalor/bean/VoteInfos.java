/*
 * Describes one vote item (title, images, comment count, remark) and keeps screen state in
 * transient fields that neither Gson nor Java serialization writes. Images exist twice: as JSON
 * text in voteImg, the serialized form, and as voteImgList, which the accessors rebuild from or
 * write back into that text.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteInfos implements Serializable {
	private static final long serialVersionUID = 7579362630857275902L;
	@SerializedName("id")
	private int id;
	@SerializedName("paId")
	private int paId; // 生活圈发布人Id
	@SerializedName("voteTitle")
	private String voteTitle; // 投票标题
	@SerializedName("voteImg")
	private String voteImg; // 投票图片
	@SerializedName("cmtCount")
	private int cmtCount; //评论总数
	@SerializedName("remark")
	private String remark; // 备注
	/**
	 * Transient fields are skipped by Java deserialization, which does not run field initializers
	 * here, so voteImgList comes back null; init and getVoteImgList both cope with that.
	 */
	private transient int selectStatus = 0; //选择状态
	private transient int totalVotes =0; //总得票数
	private transient List<Img> voteImgList=new ArrayList<Img>();
	private transient int animaStatus=0; //动画状态
	
	public int getAnimaStatus() {
		return animaStatus;
	}

	public int getCmtCount() {
		return cmtCount;
	}

	public int getId() {
		return id;
	}

	public int getPaId() {
		return paId;
	}

	public String getRemark() {
		return remark;
	}

	public int getSelectStatus() {
		return selectStatus;
	}

	public int getTotalVotes() {
		return totalVotes;
	}

	/**
	 * Writes a non-empty voteImgList back into voteImg before returning it; otherwise returns
	 * voteImg as stored.
	 */
	public String getVoteImg() {
		if (this.voteImgList!=null && this.voteImgList.size()>0) {
			Gson gson=new Gson();
			this.voteImg=gson.toJson(this.voteImgList);
		}
		return voteImg;
	}

	/**
	 * Replaces voteImgList on every call: parsed from voteImg, or a new empty list when voteImg is
	 * null or empty. Edits to an earlier returned list survive only if getVoteImg ran in between
	 * and wrote them into voteImg.
	 */
	public List<Img> getVoteImgList() {
		if (!TextUtils.isEmpty(this.voteImg)) {
			Gson gson=new Gson();
			this.voteImgList=gson.fromJson(this.voteImg, new TypeToken<List<Img>>(){}.getType());
		}else {
			this.voteImgList=new ArrayList<Img>();
		}
		return voteImgList;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	/**
	 * Clears the list in place, so holders of it see it empty; id, paId and the transient fields
	 * keep their values.
	 */
	public void init(){
		if (this.voteImgList != null) {
			this.voteImgList.clear();
		} else {
			this.voteImgList = new ArrayList<Img>();
		}
		this.voteImg = "";
		this.voteTitle = "";
		this.cmtCount = 0; //评论总数
		this.remark = ""; // 备注
	}
	public void setAnimaStatus(int animaStatus) {
		this.animaStatus = animaStatus;
	}

	public void setCmtCount(int cmtCount) {
		this.cmtCount = cmtCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPaId(int paId) {
		this.paId = paId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSelectStatus(int selectStatus) {
		this.selectStatus = selectStatus;
	}

	public void setTotalVotes(int totalVotes) {
		this.totalVotes = totalVotes;
	}

	public void setVoteImg(String voteImg) {
		this.voteImg = voteImg;
	}

	/**
	 * Only a non-empty list is written into voteImg; null or an empty list leaves the old text,
	 * and the next getVoteImgList rebuilds the list from it.
	 */
	public void setVoteImgList(List<Img> voteImgList) {
		this.voteImgList = voteImgList;
		if (this.voteImgList!=null && this.voteImgList.size()>0) {
			Gson gson=new Gson();
			this.voteImg=gson.toJson(this.voteImgList);
		}
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	@Override
	public String toString() {
		Gson gson=new Gson();
		String resultStr=gson.toJson(this);
		return resultStr;
	}
}
