/*
 * Pairs an integer amount with the TicketBookInfos it refers to; the latter stays null until set.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class TicketBookItemInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private TicketBookInfos ticketVo;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public TicketBookInfos getTicketVo() {
		return ticketVo;
	}

	public void setTicketVo(TicketBookInfos ticketVo) {
		this.ticketVo = ticketVo;
	}

}
