/*
 * Describes one entry under a shelf with the same id, name, status, parent, type, merchant and
 * audit fields as Shelf. Unlike Shelf, its shelfItem is a single String rather than a list, and it
 * has no isEmpty or currentIndex. Gson maps each field from the JSON key of the same name, and
 * status defaults to 1 when that key is absent.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShelfItem implements Serializable {

	public ShelfItem() {
		super();
	}

	/**
	 * The parameter order differs from Shelf's constructor: shelfItem comes right after
	 * merchantId, before the creation and update fields.
	 */
	public ShelfItem(int id, String shelfName, int status, int parentId,
			int shelfType, String merchantId, String shelfItem,
			String createTime, String createUserId, String updateTime,
			String updateUserId) {
		super();
		this.id = id;
		this.shelfName = shelfName;
		this.status = status;
		this.parentId = parentId;
		this.shelfType = shelfType;
		this.merchantId = merchantId;
		this.shelfItem = shelfItem;
		this.createTime = createTime;
		this.createUserId = createUserId;
		this.updateTime = updateTime;
		this.updateUserId = updateUserId;
	}

	/**
	 * The parameter shadows the shelfItem field, so this.shelfItem = shelfItem.getShelfItem()
	 * copies the source's String into the field; every copied field is a String or an int, so the
	 * copy shares no mutable state with the source.
	 */
	public ShelfItem(ShelfItem shelfItem) {
		this.id = shelfItem.getId();
		this.shelfName = shelfItem.getShelfName();
		this.status = shelfItem.getStatus();
		this.parentId = shelfItem.getParentId();
		this.shelfType = shelfItem.getShelfType();
		this.merchantId = shelfItem.getMerchantId();
		this.shelfItem = shelfItem.getShelfItem();
		this.createTime = shelfItem.getCreateTime();
		this.createUserId = shelfItem.getCreateUserId();
		this.updateTime = shelfItem.getUpdateTime();
		this.updateUserId = shelfItem.getUpdateUserId();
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
	private String shelfItem;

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
	 * Returns the item data as a plain string, and any structure inside it is left to the caller
	 * to parse.
	 */
	public String getShelfItem() {
		return shelfItem;
	}

	public String getShelfName() {
		return shelfName;
	}

	public int getShelfType() {
		return shelfType;
	}

	/**
	 * Only the default of 1 is set here, and no setter or constructor limits the value to 1 or 2.
	 */
	public int getStatus() {
		return status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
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

	public void setShelfItem(String shelfItem) {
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
