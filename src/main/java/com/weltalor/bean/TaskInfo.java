/*
 * Holds one task: id, name, synopsis, head image address and price, plus an MInfo object in apk
 * that stays null until set.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class TaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private MInfo apk;
	private String headImg = "";
	private long id;
	/**
	 * Price is a double, unlike the int price in IncomeDetailInfo, so sums of it can carry
	 * floating-point rounding.
	 */
	private double price;
	private String synopsis = "";
	private String taskName = "";

	public MInfo getApk() {
		return apk;
	}

	public void setApk(MInfo apk) {
		this.apk = apk;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

}
