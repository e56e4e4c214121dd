/*
 * Serializable holder for a voice clip's local path and an int time that starts at 0. This class
 * does not fix the unit of time.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class ChatVoiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localPath = "";
	private int time;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
