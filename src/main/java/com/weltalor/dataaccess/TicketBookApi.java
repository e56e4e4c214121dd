/*
 * Builds the ticket-booking requests and parses their list replies, using ApiParser's inherited
 * post and parseDataList for the network and JSON work. getInstance hands out one lazily created
 * instance. The two list requests take the caller's page number and load mode, while loadBookInfos
 * and commitBooks choose their own mode arguments.
 */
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

	/**
	 * Only the first call's context is stored; later calls return the same object and ignore their
	 * argument.
	 */
	public static synchronized TicketBookApi getInstance(Context context) {
		if (instance == null) {
			instance = new TicketBookApi(context);
		}
		return instance;
	}

	public void requestTicketList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("ticket/getTicketBookList.d", new String[] { "pageNo", pageNo }, 982, loadMode, false, httpHelper);
	}

	public void requestTickets(String pageNo, int loadMode, HttpHelper httpHelper) {
		requestTicketList(pageNo, loadMode, httpHelper);
	}

	public void requestBookedTicketList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("ticket/getMyTicketBookList.d", new String[] { "pageNo", pageNo }, 982, loadMode, false, httpHelper);
	}

	public List<TicketBookInfos> parseTicketBooks(String json) {
		return parseDataList(json, null, TicketBookInfos.class);
	}

	/**
	 * 一场票务可以预订的票（more为true时为加载更多）；结果983
	 */
	public void loadBookInfos(String ticketId, boolean more, HttpHelper httpHelper) {
		// The value of more picks both mode arguments: a first load sends 500 and true, and a
		// load-more sends 600 and false.
		post("ticket/getBookInfoList.d", new String[] { "ticketId", ticketId }, 983, more ? 600 : 500, !more, httpHelper);
	}

	/**
	 * 提交预订：ticketIds与ticketNumbers一一对应，以逗号分隔；结果984
	 */
	public void commitBooks(String ticketNumbers, String remark, String name, String ticketIds, String phone, HttpHelper httpHelper) {
		// Passes null in the slot where the list calls pass loadMode; the array alternates field
		// names and values, five pairs in the order written here.
		post("ticket/commitBooks.d", new String[] { "ticketNumbers", ticketNumbers, "remark", remark, "name", name, "ticketIds", ticketIds, "phone", phone }, 984, null, true, httpHelper);
	}
}
