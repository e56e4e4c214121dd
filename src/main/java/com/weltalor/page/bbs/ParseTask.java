package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ForumInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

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
        try {
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<ForumInfos>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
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
