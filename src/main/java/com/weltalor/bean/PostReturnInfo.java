package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class PostReturnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardId = "";
	private String id = "";

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
