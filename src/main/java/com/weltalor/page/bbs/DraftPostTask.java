package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;

/**
 * The post is out: its draft is deleted off the main thread, then the new post is announced to
 * the circle's pages and the screen closes.
 */
class DraftPostTask extends AsyncTask<Void, Void, Void> {
    final OrgBbsCreatePostActivity outer;

    DraftPostTask(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (outer.draftDao != null) {
            outer.draftDao.deleteByPostTime(outer.draftTime);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        outer.uploading = false;
        outer.sendBroadcastAction(AppConstants.MSG_FORUM_CREATED, outer.forumInfos);
        ToastUtil.show(outer, "发布成功");
        outer.finish();
    }
}
