package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class WkBListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pointsNum = "";
	private String pointsType = "";
	private String typeName = "";

	public String getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(String pointsNum) {
		this.pointsNum = pointsNum;
	}

	public String getPointsType() {
		return pointsType;
	}

	public void setPointsType(String pointsType) {
		this.pointsType = pointsType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
