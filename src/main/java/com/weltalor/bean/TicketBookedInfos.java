/*
 * Holds one booked order with contact fields, a list of TicketBookItemInfos and its TicketInfos.
 * Most String getters normalise lazily: TextUtils.isEmpty treats both null and "" as empty, and
 * the getter writes "" back into the field, so reading a value changes the stored field.
 * getCreateTime fills in the current date string instead. The list, the ticket info and the int
 * fields are returned exactly as stored.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.weltalor.utils.DateUtil;

import java.util.List;

public class TicketBookedInfos {
	private String address;
	private int communityId;
	private String createTime;
	private String createUsreId;
	private String firstName;
	private int id;
	private String linkPhone1;
	private String linkPhone2;
	private String message;

	private List<TicketBookItemInfos> registerInfoList;

	private String smark;
	private int status;
	private TicketInfos ticketTypeInfo;
	
	public String getAddress() {
		if(TextUtils.isEmpty(address))
			address="";
		
		return address;
	}
	public int getCommunityId() {
		return communityId;
	}
	public String getCreateTime() {
		// The timestamp is taken at the first call, not when the object is created, and stays
		// fixed afterwards. A record with no createTime that is read at two different moments
		// returns the first read's value both times.
		if(TextUtils.isEmpty(createTime))
			createTime=DateUtil.getCurrentDataStr();
		return createTime; 
	}
	public String getCreateUsreId() {
		if(TextUtils.isEmpty(createUsreId))
			createUsreId="";
		return createUsreId;
	}
	public String getFirstName() {
		if(TextUtils.isEmpty(firstName))
			firstName="";
		return firstName;
	}
	public int getId() {
		return id;
	}
	public String getLinkPhone1() {
		if(TextUtils.isEmpty(linkPhone1))
			linkPhone1="";
		return linkPhone1;
	}
	public String getLinkPhone2() {
		if(TextUtils.isEmpty(linkPhone2))
			linkPhone2="";
		return linkPhone2;
	}
	public String getMessage() {
		if(TextUtils.isEmpty(message))
			message="";
		return message;
	}
	/**
	 * This can return null. Unlike the String getters, it does not substitute an empty value.
	 */
	public List<TicketBookItemInfos> getRegisterInfoList() {
		return registerInfoList;
	}
	public String getSmark() {
		if(TextUtils.isEmpty(smark))
			smark="";
		return smark;
	}
	public int getStatus() {
		return status;
	}
	public TicketInfos getTicketTypeInfo() {
		return ticketTypeInfo;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setCreateUsreId(String createUsreId) {
		this.createUsreId = createUsreId;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLinkPhone1(String linkPhone1) {
		this.linkPhone1 = linkPhone1;
	}
	public void setLinkPhone2(String linkPhone2) {
		this.linkPhone2 = linkPhone2;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setRegisterInfoList(List<TicketBookItemInfos> registerInfoList) {
		this.registerInfoList = registerInfoList;
	}
	public void setSmark(String smark) {
		this.smark = smark;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTicketTypeInfo(TicketInfos ticketTypeInfo) {
		this.ticketTypeInfo = ticketTypeInfo;
	}
	   

}
