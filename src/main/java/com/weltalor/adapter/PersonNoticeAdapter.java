/*
 * List adapter that shows the user behind each notice as a WgPersonItem, converting the notice's
 * user base into a UserVoInfo for the row.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.view.widget.WgPersonItem;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class PersonNoticeAdapter extends BaseImageAdapter {
	private Context context;
	private List<NoticeInfo> notices;

	public PersonNoticeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the list; the view refreshes when notifyDataSetChanged is next called.
	 */
	public void setNotices(List<NoticeInfo> notices) {
		this.notices = notices;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return notices == null ? 0 : notices.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgPersonItem item;
		// applyListStyle runs once per newly created row; recycled rows keep their style.
		if (convertView == null) {
			item = new WgPersonItem(context);
			item.applyListStyle();
		} else {
			item = (WgPersonItem) convertView;
		}
		UserVoInfo temp = notices.get(position).getUserBase().toUserVoInfo();
		// A null conversion leaves a recycled row showing its previous user.
		if (temp != null)
			item.setItem(temp);
		return item;
	}
}
