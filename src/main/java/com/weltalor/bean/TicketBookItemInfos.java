package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class TicketBookItemInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount = "";
	private String ticketVo = "";

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTicketVo() {
		return ticketVo;
	}

	public void setTicketVo(String ticketVo) {
		this.ticketVo = ticketVo;
	}

}
