/*
 * Gson type token for a list of LableInfo, created with the main activity.
 */
package com.weltalor.activity.main;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.LableInfo;

import java.util.List;

class LabelTypeToken extends TypeToken<List<LableInfo>> {

	final MainActivity activity;
	
	LabelTypeToken(MainActivity activity) {
		this.activity = activity;
	}
}
