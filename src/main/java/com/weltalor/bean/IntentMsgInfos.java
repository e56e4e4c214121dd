/*
 * Carries a loose bundle of values in one Serializable object: an id string, an int, a count, a
 * position, a string, a message, a user, three lists and a bbs id. Any field left unset keeps its
 * default (null or 0). Java serialization of an instance fails with NotSerializableException if
 * any non-null field, or any list element, is not itself serializable.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class IntentMsgInfos implements Serializable {
	
	private String passId;
	private int passInt;
	private int passCount;
	private int position;
	private String passStr;
	private ImMsgInfos passMsg;
	private User passUser;
	/**
	 * The list getters return the stored list itself rather than a copy, so a caller that changes
	 * the returned list also changes this holder.
	 */
	private List<Img> mImgs;
	private List<ImgInfos> mImgInfos;
	private List<BbsUserInfos> mBbsUserInfos;
	private int bbsId;
	
	public int getBbsId() {
		return bbsId;
	}
	public int getPassCount() {
		return passCount;
	}
	public String getPassId() {
		return passId;
	}
	public int getPassInt() {
		return passInt;
	}
	public ImMsgInfos getPassMsg() {
		return passMsg;
	}
	public String getPassStr() {
		return passStr;
	}
	public User getPassUser() {
		return passUser;
	}
	public int getPosition() {
		return position;
	}
	public List<BbsUserInfos> getmBbsUserInfos() {
		return mBbsUserInfos;
	}
	public List<ImgInfos> getmImgInfos() {
		return mImgInfos;
	}
	public List<Img> getmImgs() {
		return mImgs;
	}
	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}
	public void setPassCount(int passCount) {
		this.passCount = passCount;
	}
	public void setPassId(String passId) {
		this.passId = passId;
	}
	public void setPassInt(int passInt) {
		this.passInt = passInt;
	}
	public void setPassMsg(ImMsgInfos passMsg) {
		this.passMsg = passMsg;
	}
	public void setPassStr(String passStr) {
		this.passStr = passStr;
	}
	public void setPassUser(User passUser) {
		this.passUser = passUser;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setmBbsUserInfos(List<BbsUserInfos> mBbsUserInfos) {
		this.mBbsUserInfos = mBbsUserInfos;
	}
	public void setmImgInfos(List<ImgInfos> mImgInfos) {
		this.mImgInfos = mImgInfos;
	}
	public void setmImgs(List<Img> mImgs) {
		this.mImgs = mImgs;
	}
}
