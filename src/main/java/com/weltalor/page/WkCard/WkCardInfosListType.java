package com.weltalor.page.WkCard;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.WkCardInfos;

import java.util.List;

/**
 * Gson type token so a parsed list keeps WkCardInfos as its element type.
 */
class WkCardInfosListType extends TypeToken<List<WkCardInfos>> {
	final WkCardDetailActivity outer;

	WkCardInfosListType(WkCardDetailActivity outer) {
		this.outer = outer;
	}
}
