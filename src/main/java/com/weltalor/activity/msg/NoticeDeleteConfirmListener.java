/*
 * Confirm button of the notice delete dialog: it deletes the notice from NoticeDao by its index,
 * removes the same object from the fragment's notices list, and passes that list to the adapter
 * again so the row disappears.
 */
package com.weltalor.activity.msg;

import android.content.DialogInterface;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;

class NoticeDeleteConfirmListener implements DialogInterface.OnClickListener {
	final NoticeListFragment fragment;
	final NoticeInfo notice;

	NoticeDeleteConfirmListener(NoticeListFragment fragment,
			final NoticeInfo notice) {
		this.fragment = fragment;
		this.notice = notice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NoticeDao.getInstance(fragment.activity).deleteNotice(notice.getIndex());
		fragment.notices.remove(notice);
		fragment.adapter.setNotices(fragment.notices);
	}
}
