/*
 * Holds a single text field, smark, kept with a notice as its exchange order; it defaults to an
 * empty string.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class OrderExchangeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smark = "";

	public String getSmark() {
		return smark;
	}

	public void setSmark(String smark) {
		this.smark = smark;
	}

}
