/*
 * Background wrapper used by App.saveUserInBackground. doInBackground runs updateUserInfo with the
 * first argument, so at least one user must be passed.
 */
package com.weltalor.global;

import android.os.AsyncTask;

import com.weltalor.bean.UserVoInfo;

class SaveUserTask extends AsyncTask<UserVoInfo, Void, Void> {
    final App app;

    SaveUserTask(App app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(UserVoInfo... params) {
        app.updateUserInfo(params[0]);
        return null;
    }
}
