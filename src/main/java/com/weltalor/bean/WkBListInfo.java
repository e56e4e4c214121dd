/*
 * Serializable record of a points amount, a numeric points type and that type's display name; the
 * numbers default to zero, the name to an empty string, and every setter stores its value
 * unchecked.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class WkBListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pointsNum;
	private int pointsType;
	private String typeName = "";

	public int getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}

	public int getPointsType() {
		return pointsType;
	}

	public void setPointsType(int pointsType) {
		this.pointsType = pointsType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
