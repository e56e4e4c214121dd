/*
 * Reuses NoticeListItemView for the system-message list and turns on its detail mode with
 * setShowDetail(true) in every constructor, before any data is bound. setSysNotice hands the
 * notice straight to setNoticeInfo.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;

import com.weltalor.bean.NoticeInfo;

/**
 * 系统消息列表的一行：通知行的详细样式（按类型的图标，内容可换行，没有未读数）。
 */
public class SysNoticeItemView extends NoticeListItemView {

	public SysNoticeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setShowDetail(true);
	}

	public SysNoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowDetail(true);
	}

	public SysNoticeItemView(Context context) {
		super(context);
		setShowDetail(true);
	}

	public void setSysNotice(NoticeInfo noticeInfo) {
		setNoticeInfo(noticeInfo);
	}
}
