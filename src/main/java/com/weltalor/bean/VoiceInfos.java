/*
 * Serializable holder for a voice clip's URL and its duration as text, both defaulting to empty
 * strings; ChatMsgSender fills one and turns it into JSON as a voice message's text.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class VoiceInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time = "";
	private String url = "";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
