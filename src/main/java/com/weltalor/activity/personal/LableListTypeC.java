/*
 * Gson type token for a list of LableInfo, built with the label activity as its owner.
 */
package com.weltalor.activity.personal;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.LableInfo;

import java.util.List;

class LableListTypeC extends TypeToken<List<LableInfo>> {

	private final LableActivity owner;

	LableListTypeC(LableActivity owner) {
		this.owner = owner;
	}
}
