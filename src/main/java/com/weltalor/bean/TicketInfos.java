/*
 * Holds one listing read from JSON by Gson, with text fields, a float price range and a raw
 * ticketsImg string. gettImgs turns that string into a list of Img through the ResponseParser
 * singleton on first use and caches the result in tImgs.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.List;

public class TicketInfos implements Serializable {

	@SerializedName("address")
	private String address;//详细地址
	@SerializedName("destination") 
	private String destination;//演出地点
	@SerializedName("id")
	private int id;
	
	@SerializedName("maxPrice")
	private float maxPrice;
	@SerializedName("minPrice") 
	private float minPrice;
	@SerializedName("name")
	private String name;//演唱会名称
	@SerializedName("seatUrl")
	private String seatUrl;//订单表地址 ；
	@SerializedName("showTime")
	private String showTime;//演出时间
	@SerializedName("ticketsImg")
	private String ticketsImg;
	
	/**
	 * This field is filled lazily by gettImgs, or directly by settImgs.
	 */
	private List<Img> tImgs;

	public String getAddress() {
		return address;
	}

	public String getDestination() {
		return destination;
	}

	public int getId() {
		return id;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public String getName() {
		return name;
	}

	public String getSeatUrl() {
		return seatUrl;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getTicketsImg() {
		return ticketsImg;
	}
	
	public List<Img> gettImgs() {
		// It parses only while the cache is null, so a null result from the parser is retried on
		// the next call. A cached list is kept even if setTicketsImg later changes the source
		// string; calling settImgs(null) forces a fresh parse.
		if(tImgs==null){
			tImgs= ResponseParser.getInstance().parseImgs(ticketsImg);
		}
		if(tImgs==null)
			;
		return tImgs;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeatUrl(String seatUrl) {
		this.seatUrl = seatUrl;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setTicketsImg(String ticketsImg) {
		this.ticketsImg = ticketsImg;
	}

	public void settImgs(List<Img> tImgs) {
		this.tImgs = tImgs;
	}

	
}
