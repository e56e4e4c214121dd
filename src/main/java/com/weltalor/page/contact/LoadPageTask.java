package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.User;

import java.util.List;

/**
 * Reads the user's friends from the local table off the main thread and shows them. mode is the
 * pull that asked for it (500 down, 600 up), whose indicator is closed afterwards.
 */
class LoadPageTask extends AsyncTask<Void, Void, List<User>> {
    final PageSelectContacts outer;
    final int mode;

    LoadPageTask(PageSelectContacts outer, int mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        return outer.userDao.findByBelongUserId(outer.appContext.getCurrentUser().getUserId());
    }

    @Override
    protected void onPostExecute(List<User> result) {
        outer.users.clear();
        outer.users.addAll(result);
        outer.adapter.setUserList(outer.users);
        outer.adapter.setSelectedIds(outer.callUsers);
        outer.progressView.dismiss();
        if (mode == 500) {
            outer.refreshView.onHeaderRefreshComplete(true);
        } else if (mode == 600) {
            outer.refreshView.onFooterRefreshComplete();
        }
    }
}
