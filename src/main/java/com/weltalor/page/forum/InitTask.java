/*
 * Runs InitBaseDataTask's work for the main activity. After the superclass's post-execute step, it
 * refreshes the activity's adapters unless the activity is finishing.
 */
package com.weltalor.page.forum;

import com.weltalor.task.InitBaseDataTask;

/**
 * 主界面确认“异步请求”（516）后：在后台重新初始化基础数据（板块、选项卡、会话），完成后刷新各页的列表。
 */
public class InitTask extends InitBaseDataTask {
	private final ForumMainActivity page;

	public InitTask(ForumMainActivity page) {
		super(page);
		this.page = page;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!page.isFinishing()) {
			page.refreshAdapters();
		}
	}
}
