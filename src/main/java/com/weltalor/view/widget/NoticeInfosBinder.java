/*
 * Keeps one notice until run, so the binding happens when a handler or view runs this task, not at
 * construction.
 */
package com.weltalor.view.widget;

import com.weltalor.bean.NoticeInfos;

/**
 * Binds a notice to a WgSysMsgItem.
 */
class NoticeInfosBinder implements Runnable {
	private final WgSysMsgItem item;
	private final NoticeInfos notice;

	NoticeInfosBinder(WgSysMsgItem item, NoticeInfos notice) {
		this.item = item;
		this.notice = notice;
	}

	@Override
	public void run() {
		item.bindNotice(notice);
	}
}
