package com.weltalor.activity.group;

import com.weltalor.bean.SelectionInfo;

import wk.frame.app.AppEventListener;

/**
 * Event SelectionFragment.EVENT_OPEN carries the tapped selection: its page opens with the card
 * title, and the selection goes along for sharing from there.
 */
class SelectionOpenListener implements AppEventListener {

	final SelectionPagerFragment fragment;

	SelectionOpenListener(SelectionPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEvent(int eventName, Object[] values) {
		if (eventName == SelectionFragment.EVENT_OPEN && values != null && values.length > 0
				&& values[0] instanceof SelectionInfo) {
			SelectionInfo info = (SelectionInfo) values[0];
			fragment.app2.openH5Page(info.getUrl(), info.getCardTitle(), info);
		}
	}
}
