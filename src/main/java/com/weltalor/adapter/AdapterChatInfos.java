/*
 * Shows notices as WgMsgItem rows in the natural order of NoticeInfos, sorting the list whenever
 * it is set.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.widget.WgMsgItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterChatInfos extends BaseListAdapter {
	private String tag = "AdapterChatInfos";
	private List<NoticeInfos> noticeList = new ArrayList<NoticeInfos>();
	private Context context;

	public AdapterChatInfos(Context context) {
		this.context = context;
	}

	public void setNoticeList(List<NoticeInfos> noticeList) {
		this.noticeList = noticeList;
		// Sorts the caller's list in place, so the caller sees the new order too; items added to
		// that list later stay unsorted until this is called again.
		Collections.sort(this.noticeList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int pos) {
		return noticeList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		WgMsgItem info = null;
		if (v == null) {
			info = new WgMsgItem(this.context);
		} else {
			info = (WgMsgItem) v;
		}
		// getItem returns the notice itself, so the cast holds.
		info.setNotice((NoticeInfos)getItem(pos));
		return info;
	}

}
