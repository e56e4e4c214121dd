/*
 * Gson type token that captures List<WkBListInfo>, so JSON arrays can be read into that generic
 * list type.
 */
package com.weltalor.logic;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.WkBListInfo;

import java.util.List;

class WkBListTypeToken extends TypeToken<List<WkBListInfo>> {

	final NotificationHelper outer;

	WkBListTypeToken(NotificationHelper outer) {
		this.outer = outer;
	}
}
