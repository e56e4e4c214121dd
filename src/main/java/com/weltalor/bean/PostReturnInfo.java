/*
 * Holds two long ids, cardId and id, each of which stays 0 when the parsed data lacks it.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class PostReturnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long cardId;
	private long id;

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
