/*
 * A plain mutable holder for one bookable ticket option: name, description, image, type, prices
 * and a count. It has no annotations and no logic.
 */
package com.weltalor.bean;

public class TicketBookInfos {
	
	/**
	 * All numeric fields, the prices included, are ints that default to 0 when never set. No
	 * getter checks or replaces a value.
	 */
	private int bookingType;
	private int id;
	private  int discountPrice;
	private int num;
	private int price;
	
	/**
	 * String fields default to null and their getters return them unchanged, unlike the getters in
	 * TicketBookedInfos, which replace empty values.
	 */
	private String ticketDescription;
	private String ticketImg;
	private int ticketType;
	private String ticketsName;
	
	public int getBookingType() {
		return bookingType;
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public int getId() {
		return id;
	}
	public int getNum() {
		return num;
	}
	public int getPrice() {
		return price;
	}
	public String getTicketDescription() {
		return ticketDescription;
	}
	public String getTicketImg() {
		return ticketImg;
	}
	public int getTicketType() {
		return ticketType;
	}
	public String getTicketsName() {
		return ticketsName;
	}
	public void setBookingType(int bookingType) {
		this.bookingType = bookingType;
	}
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setTicketDescription(String ticketDescription) {
		this.ticketDescription = ticketDescription;
	}
	public void setTicketImg(String ticketImg) {
		this.ticketImg = ticketImg;
	}
	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}
	public void setTicketsName(String ticketsName) {
		this.ticketsName = ticketsName;
	}
	

}
