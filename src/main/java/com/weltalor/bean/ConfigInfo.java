/*
 * Keeps the device's notification settings as a row of t_config, keyed by index through the
 * wk.frame @Id.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 本机的设置信息：新消息提醒（声音）、振动。1开启，0关闭。
 */
@Table(name = "t_config")
public class ConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other mapped beans, index has no initializer, so it starts at 0 rather than -1.
	 */
	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index;

	/**
	 * Both flags start at 1, so a fresh instance has notifications and vibration turned on.
	 */
	@Column(name = "isNotify", type = "Integer", length = 5)
	private int isNotify = 1;

	@Column(name = "isVibrate", type = "Integer", length = 5)
	private int isVibrate = 1;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIsNotify() {
		return isNotify;
	}

	public void setIsNotify(int isNotify) {
		this.isNotify = isNotify;
	}

	public int getIsVibrate() {
		return isVibrate;
	}

	public void setIsVibrate(int isVibrate) {
		this.isVibrate = isVibrate;
	}
}
