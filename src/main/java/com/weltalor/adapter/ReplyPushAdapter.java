/*
 * List adapter that shows each notice as a NoticeItemView, recycling row views and redrawing
 * whenever the notice list is replaced.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.view.item.NoticeItemView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class ReplyPushAdapter extends BaseImageAdapter {
	private Context context;
	private List<NoticeInfo> notices;

	/**
	 * Replacing the list redraws the view; null means no rows.
	 */
	public void setNotices(List<NoticeInfo> notices) {
		this.notices = notices;
		notifyDataSetChanged();
	}

	public ReplyPushAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	/**
	 * No item object or stable id is offered: getItem returns null and getItemId returns 0.
	 */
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
		NoticeItemView itemReplyPush;
		if (convertView == null) {
			itemReplyPush = new NoticeItemView(context);
		} else {
			itemReplyPush = (NoticeItemView) convertView;
		}
		itemReplyPush.setNoticeInfo(notices.get(position));
		return itemReplyPush;
	}
}
