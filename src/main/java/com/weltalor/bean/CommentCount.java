/*
 * Wraps a single count held as a String that starts as "", not as a number.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class CommentCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count = "";

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
