/*
 * Backs a list view of notices: setNoticeList swaps in a new list and refreshes, getCount reports
 * its size, and getView binds the notice at each position onto a WgMctMsgItem, creating one only
 * when no recycled view is offered.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.widget.WgMctMsgItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterMctMsgCenter extends BaseListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<NoticeInfos> noticeList = new ArrayList<NoticeInfos>();

	public AdapterMctMsgCenter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The list is kept by reference and must not be null, because getCount calls size on it.
	 */
	public void setNoticeList(List<NoticeInfos> list) {
		this.noticeList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgMctMsgItem item;
		// Recycled views are cast straight to WgMctMsgItem, so the list this adapter feeds must
		// hold only rows made here.
		if (convertView == null) {
			item = new WgMctMsgItem(context);
		} else {
			item = (WgMctMsgItem) convertView;
		}
		item.setNoticeInfos(noticeList.get(position));
		return item;
	}

}
