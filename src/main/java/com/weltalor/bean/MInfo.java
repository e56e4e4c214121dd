/*
 * Persists one downloadable app entry to table t_minfo through the framework's @Table, @Column and
 * @Id annotations, and is Serializable so it can also be passed around as an object. Besides plain
 * getters and setters, it keeps an integer status in apkStatus, whose codes are the constants
 * below, and derives a file name from apkName and id. New instances start with index -1, apkType 1
 * and time 180. Nothing in the class checks ranges or ties fields together.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

@Table(name = "t_minfo")
public class MInfo implements Serializable {

	/**
	 * Codes for apkStatus: the note on that field covers 0 to 3, and these add 4, 5 and -1. The
	 * setter accepts any int, not only these codes.
	 */
	public static final int NotYetDownload = 0;
	public static final int Downloading = 1;
	public static final int AlreadyDownload = 2;
	public static final int Installed = 3;
	public static final int MissionFinish = 4;
	public static final int MissionErr = 5;
	public static final int Err = -1;

	/**
	 * Database key column _index. It is transient, so Java serialization skips it, and a
	 * Serializable class's field initializers do not run on deserialization, so a deserialized
	 * copy holds 0 rather than -1.
	 */
	@Column(name = "_index", type = "", length = 10)
	@Id
	private transient int index = -1;

	/**
	 * id also feeds getApkFileName, so changing it changes the derived file name.
	 */
	@Column(name = "id", type = "Long", length = 10)
	private long id;
	@Column(name = "taskId", type = "Long", length = 10)
	private long taskId;
	@Column(name = "channelId", type = "Long", length = 20)
	private long channelId;
	@Column(name = "channelName", type = "String", length = 200)
	private String channelName;
	/** 前端显示时用到的应用名称 */
	@Column(name = "apkName", type = "String", length = 20)
	private String apkName;
	@Column(name = "pkName", type = "String", length = 50)
	private String pkName;
	/** 下载地址 */
	@Column(name = "apkLink", type = "String", length = 200)
	private String apkLink;
	@Column(name = "headImg", type = "String", length = 200)
	private String headImg;
	/**
	 * 应用运行次数/下载量
	 */
	@Column(name = "runTimeCount", type = "Integer", length = 10)
	private int runTimeCount;
	@Column(name = "price", type = "Double", length = 10)
	private double price;
	/** 0尚未下载或者下载失败，1下载中，2已下载未安装，3已安装 任务状态 */
	@Column(name = "apkStatus", type = "Integer", length = 10)
	private int apkStatus;

	@Column(name = "lastUpdateDate", type = "Long", length = 20)
	private long lastUpdateDate;
	/** 应用类型 */
	@Column(name = "apkType", type = "Integer", length = 10)
	private int apkType = 1;
	/** 执行任务时间 */
	@Column(name = "time", type = "Integer", length = 10)
	private int time = 180;
	/** 应用大小 */
	@Column(name = "size", type = "Long", length = 20)
	private long size;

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

	/**
	 * Joins apkName and id with an underscore, e.g. apkName "Game" and id 15 give "Game_15". A
	 * null apkName becomes the text "null", giving "null_15".
	 */
	public String getApkFileName() {
		return apkName + "_" + getId();
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getPkName() {
		return pkName;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	public String getApkLink() {
		return apkLink;
	}

	public void setApkLink(String apkLink) {
		this.apkLink = apkLink;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getRunTimeCount() {
		return runTimeCount;
	}

	public void setRunTimeCount(int runTimeCount) {
		this.runTimeCount = runTimeCount;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getApkStatus() {
		return apkStatus;
	}

	public void setApkStatus(int apkStatus) {
		this.apkStatus = apkStatus;
	}

	public long getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public int getApkType() {
		return apkType;
	}

	public void setApkType(int apkType) {
		this.apkType = apkType;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
