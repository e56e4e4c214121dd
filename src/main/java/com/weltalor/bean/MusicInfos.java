/*
 * Describes one audio item for Gson, which builds it through the implicit no-arg constructor, so
 * field initializers run before JSON values are applied. A missing "id" therefore stays -1 and a
 * missing "musicLocalPath" stays "". faceImg has no @SerializedName, yet Gson still maps it under
 * its field name. getFaceImg creates an empty Img on demand.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description:(音频信息) 
 *
 */
public class MusicInfos implements Serializable {
	/**
	 * Starts at -1, so JSON without "id" leaves -1 rather than 0.
	 */
	@SerializedName("id")
	private int id = -1 ;
	
	@SerializedName("musicName")
	private String musicName ;
	
	@SerializedName("singerName")
	private String singerName ;
	
	@SerializedName("musicSize")
	private float musicSize ;	//	M为单位
	
	@SerializedName("musicUrl")
	private String musicUrl ;
	
	/**
	 * Defaults to "", so the getter returns null only after setMusicLocalPath(null) or an explicit
	 * JSON null.
	 */
	@SerializedName("musicLocalPath")
	private String musicLocalPath = "" ;
	
	@SerializedName("musicImgUrl")
	private String musicImgUrl ;
	
	@SerializedName("musicImgLocalPath")
	private String musicImgLocalPath ;
	
	/* 音频时长 */
	@SerializedName("musicDuration")
	private int musicDuration ;
	
	/* in alibum list */
	private Img faceImg; //图片地址
	
	/**
	 * Creates and stores an empty Img when none is set, so repeated calls return the same non-null
	 * object.
	 */
	public Img getFaceImg() {
		if (faceImg == null) {
			faceImg = new Img() ;
		}
		return faceImg;
	}
	public int getId() {
		return id;
	}
	public int getMusicDuration() {
		return musicDuration;
	}
	public String getMusicImgLocalPath() {
		return musicImgLocalPath;
	}
	public String getMusicImgUrl() {
		return musicImgUrl;
	}
	public String getMusicLocalPath() {
		return musicLocalPath;
	}
	public String getMusicName() {
		return musicName;
	}
	public float getMusicSize() {
		return musicSize;
	}
	public String getMusicUrl() {
		return musicUrl;
	}
	public String getSingerName() {
		return singerName;
	}
	/**
	 * Passing null makes the next getFaceImg call create a fresh empty Img.
	 */
	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMusicDuration(int musicDuration) {
		this.musicDuration = musicDuration;
	}
	public void setMusicImgLocalPath(String musicImgLocalPath) {
		this.musicImgLocalPath = musicImgLocalPath;
	}
	public void setMusicImgUrl(String musicImgUrl) {
		this.musicImgUrl = musicImgUrl;
	}
	public void setMusicLocalPath(String musicLocalPath) {
		this.musicLocalPath = musicLocalPath;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public void setMusicSize(float musicSize) {
		this.musicSize = musicSize;
	}
	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	
}
