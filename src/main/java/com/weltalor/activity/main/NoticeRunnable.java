/*
 * Deferred call that makes the main activity open the target of the NoticeInfo given as the first
 * element of args.
 */
package com.weltalor.activity.main;

import com.weltalor.bean.NoticeInfo;

class NoticeRunnable implements Runnable {

	final MainActivity activity;
	final Object[] args;
	
	NoticeRunnable(MainActivity activity, Object[] args) {
		this.activity = activity;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.openNoticeTarget((NoticeInfo)args[0]);
	}

}
