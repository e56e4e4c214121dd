/*
 * Describes one shelf and the items under it, mapped by Gson from JSON keys of the same names. The
 * no-argument constructor keeps the field defaults (status 1, isEmpty true), the full constructor
 * sets every field from its arguments, and the copy constructor takes the values of another shelf.
 * isEmpty is a stored flag that only setEmpty, a constructor or JSON sets, and nothing here
 * derives it from shelfItem, so the two can disagree.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Shelf implements Serializable {

	public Shelf() {
		super();
	}

	/**
	 * The parameters follow field order except that the item list comes after updateUserId; every
	 * field is overwritten, so the defaults for status and isEmpty do not apply here.
	 */
	public Shelf(int id, String shelfName, int status, int parentId,
			int shelfType, String merchantId, String createTime,
			String createUserId, String updateTime, String updateUserId,
			ArrayList<ShelfItem> shelfItem, boolean isEmpty, int currentIndex) {
		super();
		this.id = id;
		this.shelfName = shelfName;
		this.status = status;
		this.parentId = parentId;
		this.shelfType = shelfType;
		this.merchantId = merchantId;
		this.createTime = createTime;
		this.createUserId = createUserId;
		this.updateTime = updateTime;
		this.updateUserId = updateUserId;
		this.shelfItem = shelfItem;
		this.isEmpty = isEmpty;
		this.currentIndex = currentIndex;
	}

	/**
	 * Shallow copy: shelfItem ends up as the same ArrayList object as in the source, so adding or
	 * removing items on either shelf changes both, and the source must not be null.
	 */
	public Shelf(Shelf shelf) {
		this.id = shelf.getId();
		this.shelfName = shelf.getShelfName();
		this.status = shelf.getStatus();
		this.parentId = shelf.getParentId();
		this.shelfType = shelf.getShelfType();
		this.merchantId = shelf.getMerchantId();
		this.createTime = shelf.getCreateTime();
		this.createUserId = shelf.getCreateUserId();
		this.updateTime = shelf.getUpdateTime();
		this.updateUserId = shelf.getUpdateUserId();
		this.shelfItem = shelf.getShelfItem();
		this.isEmpty = shelf.isEmpty;
		this.currentIndex = shelf.currentIndex;
	}

	/**
	 * 货架Id
	 */
	@SerializedName("id")
	private int id;

	/**
	 * 货架名称
	 */
	@SerializedName("shelfName")
	private String shelfName;

	/**
	 * 数据状态，1：有效，2：无效
	 */
	@SerializedName("status")
	private int status = 1;

	/**
	 * 父级货架
	 */
	@SerializedName("parentId")
	private int parentId;

	/**
	 * 商家等级
	 */
	@SerializedName("shelfType")
	private int shelfType;

	/**
	 * 商家id
	 */
	@SerializedName("merchantId")
	private String merchantId;

	/**
	 * 货架下的商品信息
	 */
	@SerializedName("shelfItem")
	private ArrayList<ShelfItem> shelfItem;

	/**
	 * 当前货架是否为空
	 */
	@SerializedName("isEmpty")
	private boolean isEmpty = true;

	/**
	 * 显示货架为第几个
	 */
	@SerializedName("currentIndex")
	private int currentIndex;

	/**
	 * 创建时间
	 */
	@SerializedName("createTime")
	private String createTime;

	/**
	 * 创建人
	 */
	@SerializedName("createUserId")
	private String createUserId;

	/**
	 * 更新时间
	 */
	@SerializedName("updateTime")
	private String updateTime;

	/**
	 * 更新人
	 */
	@SerializedName("updateUserId")
	private String updateUserId;

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getId() {
		return id;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public int getParentId() {
		return parentId;
	}

	/**
	 * Returns the live list, not a copy, so edits through it change this shelf, and it is null
	 * until something sets it.
	 */
	public ArrayList<ShelfItem> getShelfItem() {
		return shelfItem;
	}

	public String getShelfName() {
		return shelfName;
	}

	public int getShelfType() {
		return shelfType;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	/**
	 * Returns the stored flag only; it is not computed from the item list.
	 */
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * The method is named setEmpty but writes isEmpty; Gson ignores accessors and uses the field
	 * with its isEmpty key.
	 */
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setShelfItem(ArrayList<ShelfItem> shelfItem) {
		this.shelfItem = shelfItem;
	}

	public void setShelfName(String shelfName) {
		this.shelfName = shelfName;
	}

	public void setShelfType(int shelfType) {
		this.shelfType = shelfType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

}
