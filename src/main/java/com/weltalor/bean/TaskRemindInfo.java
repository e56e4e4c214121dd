package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class TaskRemindInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
