package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.ForumInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a page of followed posts off the main thread. A refresh (500) replaces the list, a
 * further page (600) is added to its end; an empty further page means there is no more.
 */
class ReplyParseTask extends AsyncTask<String, Void, List<ForumInfos>> {
    final PageMyFavorCircle outer;

    ReplyParseTask(PageMyFavorCircle outer) {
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
        outer.loading = false;
        if (result == null) {
            return;
        }
        if (outer.responseCode == 500) {
            outer.forumInfosList.clear();
            outer.noMoreData = false;
        } else if (result.isEmpty()) {
            outer.noMoreData = true;
        }
        outer.forumInfosList.addAll(result);
        outer.adapter.setForumInfos(outer.forumInfosList);
    }
}
