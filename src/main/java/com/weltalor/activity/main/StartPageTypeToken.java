/*
 * Gson type token for a list of StartPageInfo, used by StartPageLoadTask to parse the start-page
 * JSON.
 */
package com.weltalor.activity.main;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.StartPageInfo;

import java.util.List;

class StartPageTypeToken extends TypeToken<List<StartPageInfo>> {

	final StartPageLoadTask task;
	
	StartPageTypeToken(StartPageLoadTask task) {
		this.task = task;
	}
}
