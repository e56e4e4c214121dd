/*
 * Saves the first DefaultInfos to the local database in the background, counting a return of 0 or
 * more as success. It then shows a toast and closes the page only on success; a failure leaves the
 * page open.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.DefaultInfos;
import com.weltalor.global.ToastUtil;

/**
 * 把个人信息保存到本地库，完成后提示并关闭页面。
 */
public class SaveInfosTask extends AsyncTask<DefaultInfos, Void, Boolean> {
	private final EditCollegeActivity page;

	public SaveInfosTask(EditCollegeActivity page) {
		this.page = page;
	}

	@Override
	protected Boolean doInBackground(DefaultInfos... params) {
		return page.infosDao.save(params[0]) >= 0;
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		ToastUtil.show(page, saved ? "个人信息已保存" : "个人信息保存失败");
		if (saved) {
			page.finish();
		}
	}
}
