/*
 * Wraps one time option's display text; the no-argument constructor leaves it empty.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 选择器中的一个时间选项（如预订的时段）。
 */
public class TimeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 选项的文字 */
	public String name = "";

	public TimeModel() {
	}

	public TimeModel(String name) {
		this.name = name;
	}
}
