package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class CateListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
