/*
 * Holds a task reminder's title, task lines, button text and pop-up start and end times as a
 * serializable bean.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 任务提醒：标题、任务列表、按钮文字，以及弹出提醒的时间段。
 */
public class TaskRemindInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";
	/**
	 * Unlike the strings, the list defaults to null, and getTaskList returns the array itself, so
	 * writes into it change this reminder.
	 */
	private String[] taskList;
	private String buttonText = "";
	private String popStartTime = "";
	private String popEndTime = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getTaskList() {
		return taskList;
	}

	public void setTaskList(String[] taskList) {
		this.taskList = taskList;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getPopStartTime() {
		return popStartTime;
	}

	public void setPopStartTime(String popStartTime) {
		this.popStartTime = popStartTime;
	}

	public String getPopEndTime() {
		return popEndTime;
	}

	public void setPopEndTime(String popEndTime) {
		this.popEndTime = popEndTime;
	}

}
