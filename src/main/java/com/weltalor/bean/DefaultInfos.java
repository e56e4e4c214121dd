/*
 * Holds one user's saved form defaults as a row of t_default_infos through the com.weltalor.db
 * annotations, with userId linking the row to the user. Every value except the @Id index is a
 * String column of length 200 that starts as "", so unset fields read back as empty text.
 */
package com.weltalor.bean;

import java.io.Serializable;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

/**
 * 用户的默认填写信息（报名、申请时自动填入）。
 */
@Table(name = "t_default_infos")
public class DefaultInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	/**
	 * The field and column names differ for userId ("user_id") and studentId ("student_id"). The
	 * annotation, not the field name, gives the stored column, so a query must use the column
	 * name.
	 */
	@Column(name = "user_id", type = "String", length = 200)
	private String userId = "";
	@Column(name = "name", type = "String", length = 200)
	private String name = "";
	@Column(name = "phone", type = "String", length = 200)
	private String phone = "";
	@Column(name = "email", type = "String", length = 200)
	private String email = "";
	@Column(name = "address", type = "String", length = 200)
	private String address = "";
	@Column(name = "school", type = "String", length = 200)
	private String school = "";
	@Column(name = "college", type = "String", length = 200)
	private String college = "";
	/**
	 * All the contact and school fields, classes included, are free text, and this class checks no
	 * format.
	 */
	@Column(name = "classes", type = "String", length = 200)
	private String classes = "";
	@Column(name = "student_id", type = "String", length = 200)
	private String studentId = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

}
