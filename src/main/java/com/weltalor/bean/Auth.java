/*
 * Serializable set of int flags DELCARD, FROZEN and SILENCED tied to a communityId, with a getter
 * and setter for each.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class Auth implements Serializable {
	private int communityId;
	private int DELCARD;
	private int FROZEN;
	private int SILENCED;
	
	/**
	 * Sets every field to 0, the value Java already gives int fields.
	 */
	public Auth() {
		DELCARD = 0;
		FROZEN = 0;
		SILENCED = 0;
		communityId = 0;
	}
	
	public int getCommunityId() {
		return communityId;
	}
	
	public int getDELCARD() {
		return DELCARD;
	}
	
	public int getFROZEN() {
		return FROZEN;
	}
	
	public int getSILENCED() {
		return SILENCED;
	}
	
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	
	public void setDELCARD(int dELCARD) {
		DELCARD = dELCARD;
	}
	
	public void setFROZEN(int fROZEN) {
		FROZEN = fROZEN;
	}
	
	public void setSILENCED(int sILENCED) {
		SILENCED = sILENCED;
	}
}
