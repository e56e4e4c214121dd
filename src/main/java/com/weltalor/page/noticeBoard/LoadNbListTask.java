package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.NbInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the notice list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class LoadNbListTask extends AsyncTask<String, Void, List<NbInfos>> {
    final PageNBList outer;

    LoadNbListTask(PageNBList outer) {
        this.outer = outer;
    }

    @Override
    protected List<NbInfos> doInBackground(String... params) {
        try {
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<NbInfos>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<NbInfos> result) {
        if (result == null) {
            return;
        }
        if (outer.loadMode == 500) {
            outer.nbInfoList.clear();
        }
        outer.nbInfoList.addAll(result);
        outer.adapter.setNbList(outer.nbInfoList);
    }
}
