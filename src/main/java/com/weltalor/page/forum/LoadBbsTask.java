/*
 * Reads the current user's BbsInfos from BbsDAO on a background thread, using an empty list when
 * the result is null. On the UI thread it dismisses any progress view and, unless finishing,
 * stores the list and either shows a toast that no circles are joined or opens the forward dialog.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.bean.BbsInfos;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取当前用户加入的圈子（本地库），读完后弹出"转发到圈子"的选择框。
 */
public class LoadBbsTask extends AsyncTask<Void, Void, List<BbsInfos>> {
	private final PostDetailActivityNew page;

	public LoadBbsTask(PostDetailActivityNew page) {
		this.page = page;
	}

	@Override
	protected List<BbsInfos> doInBackground(Void... params) {
		List<BbsInfos> list = BbsDAO.getInstance(page).queryByUserId(page.appContext.getCurrentUser().getUserId());
		return list == null ? new ArrayList<BbsInfos>() : list;
	}

	@Override
	protected void onPostExecute(List<BbsInfos> list) {
		// Dismissed before the finishing check, so the progress view is closed even when the page
		// is going away.
		if (page.progressView != null) {
			page.progressView.dismiss();
		}
		if (page.isFinishing()) {
			return;
		}
		page.bbsList = list;
		if (list.isEmpty()) {
			ToastUtil.show(page, "你还没有加入任何圈子");
		} else {
			page.showBbsForwardDialog();
		}
	}
}
