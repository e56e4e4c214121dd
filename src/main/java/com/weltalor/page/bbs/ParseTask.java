package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.ForumInfos;

import java.util.List;

/**
 * Parses the circle's post list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class ParseTask extends AsyncTask<String, Void, List<ForumInfos>> {
    final OrgBbsMainPage outer;

    ParseTask(OrgBbsMainPage outer) {
        this.outer = outer;
    }

    @Override
    protected List<ForumInfos> doInBackground(String... params) {
        // data holds the page under "forumList", or is the list itself
        return ApiParser.parseDataList(params[0], "forumList", ForumInfos.class);
    }

    @Override
    protected void onPostExecute(List<ForumInfos> result) {
        if (result == null) {
            return;
        }
        if (outer.errorCode == 500) {
            outer.forumList.clear();
        }
        outer.forumList.addAll(result);
        outer.adapter.setForumInfos(outer.forumList);
    }
}
