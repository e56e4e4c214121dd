package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;

import com.weltalor.bean.DefaultInfos;

/**
 * Reads the user's saved sign-up details off the main thread and fills the form with them.
 */
class LoadDefaultInfosTask extends AsyncTask<Void, Void, DefaultInfos> {
    final NbSignInActivity outer;

    LoadDefaultInfosTask(NbSignInActivity outer) {
        this.outer = outer;
    }

    @Override
    protected DefaultInfos doInBackground(Void... params) {
        return outer.defaultInfosDao.findByUserId(outer.user.getUserId());
    }

    @Override
    protected void onPostExecute(DefaultInfos result) {
        outer.defaultInfos = result;
        outer.fillForm();
    }
}
