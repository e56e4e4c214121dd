/*
 * Carries one video's metadata for Gson and Java serialization: URLs, tag, duration, size,
 * creation info, a cover Img and local file paths. Each SerializedName value equals its field
 * name, so the JSON keys match the field names. faceImg has no annotation, but Gson still reads
 * and writes it under its own field name.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and adding or removing
 * a field makes older serialized instances unreadable.
 */
@SuppressWarnings("serial")
public class VideoInfos implements Serializable {
	/**
	 * Starts at -1; Gson builds the object through its no-argument constructor, so JSON without an
	 * id key leaves -1 rather than 0.
	 */
	@SerializedName("id")
	private int id=-1;
	@SerializedName("videoUrl")
	private String videoUrl;
	@SerializedName("videoImgUrl")
	private String videoImgUrl;
	@SerializedName("videoTag")
	private String videoTag;
	@SerializedName("videoDuration")
	private int  videoDuration;
	@SerializedName("videoSize")
	private float videoSize;
	@SerializedName("createTime")
	private String createTime;
	@SerializedName("createUserName")
	private String createUserName;
	private Img faceImg;
	/**
	 * The local path fields are plain strings filled by setters or JSON like the rest; nothing in
	 * this class checks that the paths exist.
	 */
	@SerializedName("videoLocalPath")
	private String videoLocalPath;
	@SerializedName("videoImgLocalPath")
	private String videoImgLocalPath;
	
	public String getCreateTime() {
		return createTime;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public Img getFaceImg() {
		return faceImg;
	}
	public int getId() {
		return id;
	}
	public int getVideoDuration() {
		return videoDuration;
	}
	public String getVideoImgLocalPath() {
		return videoImgLocalPath;
	}
	public String getVideoImgUrl() {
		return videoImgUrl;
	}
	public String getVideoLocalPath() {
		return videoLocalPath;
	}
	public float getVideoSize() {
		return videoSize;
	}
	public String getVideoTag() {
		return videoTag;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public void setFaceImg(Img faceImg) {
		this.faceImg = faceImg;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}
	public void setVideoImgLocalPath(String videoImgLocalPath) {
		this.videoImgLocalPath = videoImgLocalPath;
	}
	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}
	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}
	public void setVideoSize(float videoSize) {
		this.videoSize = videoSize;
	}
	public void setVideoTag(String videoTag) {
		this.videoTag = videoTag;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
}
