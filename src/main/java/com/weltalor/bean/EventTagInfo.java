package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class EventTagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String tagName = "";
	private boolean selector;
	private boolean isSelector;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}

	public boolean getIsSelector() {
		return isSelector;
	}

	public void setIsSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}

}
