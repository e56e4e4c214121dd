package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class PraiseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user = "";

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
