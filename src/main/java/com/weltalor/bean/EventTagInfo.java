/*
 * Maps an event tag to t_event_tag through the wk.frame annotations, with an @Id index, a long id
 * and tagName as columns.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.module.db.annotation.Column;
import wk.frame.module.db.annotation.Id;
import wk.frame.module.db.annotation.Table;

/**
 * 活动的标签。
 */
@Table(name = "t_event_tag")
public class EventTagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "_index", type = "", length = 10)
	private int index = -1;
	@Column(name = "id", type = "Long", length = 10)
	private long id;
	@Column(name = "tagName", type = "String", length = 200)
	private String tagName = "";
	private boolean selector;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	/**
	 * Writes the same field as setSelector, so the two setters are interchangeable and the later
	 * call wins.
	 */
	public void setIsSelector(boolean selector) {
		this.selector = selector;
	}

}
