package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.User;

import java.util.List;

/**
 * Searches the user's friends in the local table by the typed text, off the main thread, and
 * shows the matches.
 */
class FriendSearchTask extends AsyncTask<String, Void, List<User>> {
    final PageSelectContacts outer;

    FriendSearchTask(PageSelectContacts outer) {
        this.outer = outer;
    }

    @Override
    protected List<User> doInBackground(String... params) {
        return outer.userDao.searchByFriendMarks(params[0], outer.appContext.getCurrentUser().getUserId());
    }

    @Override
    protected void onPostExecute(List<User> result) {
        outer.users.clear();
        outer.users.addAll(result);
        outer.adapter.setUserList(outer.users);
        outer.progressView.dismiss();
    }
}
