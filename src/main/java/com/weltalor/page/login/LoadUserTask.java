/*
 * Looks up the remembered account off the main thread. Back on the UI thread, it either makes the
 * stored user current or requests a visitor account.
 */
package com.weltalor.page.login;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weltalor.api.AreaApi;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;

/**
 * 没有当前用户时：先从本地库读上次登录的账号；本地没有则向服务器申请游客账号，
 * 结果由 NewLoginActivity 的登录请求码（1902）处理。
 */
public class LoadUserTask extends AsyncTask<Void, Void, User> {
	/** 与 NewLoginActivity 的 requestCodeLogin 相同 */
	private static final int REQUEST_CODE_LOGIN = 1902;
	private final NewLoginActivity page;

	public LoadUserTask(NewLoginActivity page) {
		this.page = page;
	}

	@Override
	protected User doInBackground(Void... params) {
		String account = page.itemAdapter.getAccount();
		if (TextUtils.isEmpty(account)) {
			return null;
		}
		// Only the local database is read here; any network request waits until onPostExecute.
		return UserDAO.getInstance(page).findByUserIdAndBelongUser(account, "wkxy");
	}

	@Override
	protected void onPostExecute(User user) {
		// A finishing activity gets neither the user nor a visitor request.
		if (page.isFinishing()) {
			return;
		}
		if (user != null) {
			page.appContext.setCurrentUser(user);
		} else {
			AreaApi.getInstance(page).requestVisitor(REQUEST_CODE_LOGIN, page.httpHelper, false);
		}
	}
}
