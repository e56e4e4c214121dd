/*
 * Holds one income line: an integer price and a title that defaults to an empty string.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class IncomeDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int price;
	private String title = "";

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
