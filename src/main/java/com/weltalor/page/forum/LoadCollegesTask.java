/*
 * Looks up stored DefaultInfos for the current user on a background thread. On the UI thread,
 * unless the page is finishing, it stores them and calls fillFromDefaultInfos, or calls
 * fillFromUser when none were found.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.DefaultInfos;

/**
 * 读取本地保存的个人信息；有记录时填入，没有时用用户资料填写。
 */
public class LoadCollegesTask extends AsyncTask<Void, Void, DefaultInfos> {
	private final EditCollegeActivity page;

	public LoadCollegesTask(EditCollegeActivity page) {
		this.page = page;
	}

	@Override
	protected DefaultInfos doInBackground(Void... params) {
		return page.infosDao.findByUserId(page.appContext.getCurrentUser().getUserId());
	}

	@Override
	protected void onPostExecute(DefaultInfos result) {
		if (page.isFinishing()) {
			return;
		}
		if (result != null) {
			page.defaultInfos = result;
			page.fillFromDefaultInfos();
		} else {
			page.fillFromUser();
		}
	}
}
