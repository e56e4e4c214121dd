/*
 * Looks up the current user's saved personal info off the main thread, then fills the form on the
 * main thread.
 */
package com.weltalor.page.setting;

import android.os.AsyncTask;

import com.weltalor.bean.DefaultInfos;

/**
 * 读取本地保存的个人信息；有记录时填入，没有时先用用户资料填写。
 */
public class LoadInfosTask extends AsyncTask<Void, Void, DefaultInfos> {
	private final DefaultInfosActivity page;

	public LoadInfosTask(DefaultInfosActivity page) {
		this.page = page;
	}

	@Override
	protected DefaultInfos doInBackground(Void... params) {
		return page.infosDao.findByUserId(page.appContext.getCurrentUser().getUserId());
	}

	@Override
	protected void onPostExecute(DefaultInfos result) {
		// A page that is closing is left untouched.
		if (page.isFinishing()) {
			return;
		}
		// Profile values go in first, and a stored record, when one exists, is applied on top and
		// kept in page.infos.
		page.fillFromProfile();
		if (result != null) {
			page.infos = result;
			page.fillFromInfos();
		}
	}
}
