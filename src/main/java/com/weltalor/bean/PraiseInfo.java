/*
 * Wraps a single UserVoInfo, which stays null until it is set or filled in by parsing.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class PraiseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserVoInfo user;

	public UserVoInfo getUser() {
		return user;
	}

	public void setUser(UserVoInfo user) {
		this.user = user;
	}

}
