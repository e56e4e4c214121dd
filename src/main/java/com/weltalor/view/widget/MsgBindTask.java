/*
 * Runnable that hands its stored notice to the item's bindNotice when run, so binding can be
 * posted.
 */
package com.weltalor.view.widget;

import com.weltalor.bean.NoticeInfos;

/**
 * Binds a notice to a WgMctMsgItem.
 */
class MsgBindTask implements Runnable {
	private final WgMctMsgItem item;
	private final NoticeInfos notice;

	MsgBindTask(WgMctMsgItem item, NoticeInfos notice) {
		this.item = item;
		this.notice = notice;
	}

	@Override
	public void run() {
		item.bindNotice(notice);
	}
}
