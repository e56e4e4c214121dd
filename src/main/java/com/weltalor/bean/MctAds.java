/*
 * Holds the address of one advertising picture as a serializable bean; the address starts as an
 * empty string.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class MctAds implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 广告图片地址 */
	private String advPic = "";

	public String getAdvPic() {
		return advPic;
	}

	public void setAdvPic(String advPic) {
		this.advPic = advPic;
	}


}
