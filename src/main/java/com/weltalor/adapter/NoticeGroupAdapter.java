/*
 * Shows NoticeInfo notices as GroupNoticeItemView rows. setNotices keeps the list by reference and
 * refreshes the view, and getView reuses a recycled row when one is given.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.view.item.GroupNoticeItemView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class NoticeGroupAdapter extends BaseImageAdapter {

	private List<NoticeInfo> notices;
	private Context context;

	public void setNotices(List<NoticeInfo> notices) {
		this.notices = notices;
		notifyDataSetChanged();

	}

	public NoticeGroupAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list counts as empty until setNotices supplies one.
		return notices != null ? notices.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupNoticeItemView itemNoticeGroup = null;
		if (convertView == null) {
			itemNoticeGroup = new GroupNoticeItemView(context);
		} else {
			itemNoticeGroup = (GroupNoticeItemView) convertView;
		}
		itemNoticeGroup.setNoticeInfo(notices.get(position));
		return itemNoticeGroup;
	}

}
