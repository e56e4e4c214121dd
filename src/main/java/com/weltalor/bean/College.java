/*
 * Serializable holder of a faculty's long id and facultyName, with no storage mapping and no
 * logic.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class College implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String facultyName = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFacultyName() {
		return facultyName;
	}

	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}

}
