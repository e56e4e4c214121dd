/*
 * Holds one row of table t_module, linking a module id and name to a community id, an image path
 * and a type code. The @Id field _id is transient, so Java serialization skips it and a
 * deserialized copy has _id 0, while the database annotation still marks it as the key. Every
 * other member is a plain getter or setter.
 */
package com.weltalor.bean;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

/**
 * @Description:(模块对应的人和机构) 
 *
 */
@Table(name = "t_module")
public class Module implements Serializable {

	private static final long serialVersionUID = -4447341222596793299L;
	
	/**
	 * Transient: not written by Serializable, so only the database side sees this key.
	 */
	@Column(name = "_id", type = "", length = 20)
	@Id
	private transient int _id;
	@Column(name="communityId",type="Long",length=10)
	private long communityId; //物业或者相关机构的小区id
	@Column(name="id",type="Long",length=10)
	private long id; //介绍相关人或者机构的模块id
	@Column(name="linkUrl",type="String",length=500)
	private String linkUrl; //图片路径
	/**
	 * Upper-case field name, so setMouldId can assign it without this.
	 */
	@Column(name="MouldId",type="Long",length=10)
	private long MouldId; //模块id
	@Column(name="MouldName",type="String",length=20)
	private String MouldName; //模块名称
	@Column(name="type",type="Integer",length=10)
	private int type; //1.居家生活 2.公共服务
	public long getCommunityId() {
		return communityId;
	}
	public long getId() {
		return id;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public long getMouldId() {
		return MouldId;
	}
	public String getMouldName() {
		return MouldName;
	}
	public int getType() {
		return type;
	}
	public int get_id() {
		return _id;
	}
	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setMouldId(long mouldId) {
		MouldId = mouldId;
	}
	public void setMouldName(String mouldName) {
		MouldName = mouldName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void set_id(int _id) {
		this._id = _id;
	}

	
}
