package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.TicketBookInfos;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 订票（票务预订）接口。
 */
public class TicketBookApi extends ApiParser {

	private static TicketBookApi instance;

	protected TicketBookApi(Context context) {
		super(context);
	}

	public static synchronized TicketBookApi getInstance(Context context) {
		if (instance == null) {
			instance = new TicketBookApi(context);
		}
		return instance;
	}

	public void requestTicketList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("ticket/getTicketBookList.d", new String[] { "pageNo", pageNo }, 982, loadMode, false, httpHelper);
	}

	public void requestBookedTicketList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("ticket/getMyTicketBookList.d", new String[] { "pageNo", pageNo }, 982, loadMode, false, httpHelper);
	}

	public List<TicketBookInfos> parseTicketBooks(String json) {
		return parseDataList(json, null, TicketBookInfos.class);
	}
}
