/*
 * Parses a rent list reply on a worker thread and, on the main thread, either replaces or extends
 * the page's rent list and hands it to the page. A reply that org.json can't parse or that lacks a
 * "data" field yields null and leaves the list unchanged.
 */
package com.weltalor.page.personalblock;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the rent list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class PbRentLoadTask extends AsyncTask<String, Void, List<PbRentInfos>> {
    final PagePbRent outer;

    PbRentLoadTask(PagePbRent outer) {
        this.outer = outer;
    }

    @Override
    protected List<PbRentInfos> doInBackground(String... params) {
        try {
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<PbRentInfos>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<PbRentInfos> result) {
        if (result == null) {
            return;
        }
        // The page's status is read when the result arrives, not when the task started; any value
        // but 500 appends.
        if (outer.status == 500) {
            outer.pbInfos.clear();
        }
        outer.pbInfos.addAll(result);
        outer.setmPbInfosList(outer.pbInfos);
    }
}
