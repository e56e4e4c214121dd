/*
 * Wraps one option's display text; the no-argument constructor leaves it as an empty string.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 选择器中的一个选项（如预订的日期）。
 */
public class OptionsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 选项的文字 */
	public String name = "";

	public OptionsModel() {
	}

	public OptionsModel(String name) {
		this.name = name;
	}
}
