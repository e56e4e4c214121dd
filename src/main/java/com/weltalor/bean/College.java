package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class College implements Serializable {

	private static final long serialVersionUID = 1L;

	private String facultyName = "";

	public String getFacultyName() {
		return facultyName;
	}

	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}

}
