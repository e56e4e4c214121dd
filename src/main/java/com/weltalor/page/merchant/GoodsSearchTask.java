/*
 * Turns a raw goods search reply into GoodsDetail objects on a worker thread, then merges them
 * into the page's goodsList on the main thread. It hands the whole list to the adapter. The mode
 * is fixed when the task is built.
 */
package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the goods search result reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class GoodsSearchTask extends AsyncTask<String, Void, List<GoodsDetail>> {
    final PageSearchGoodsList outer;
    final int mode;

    GoodsSearchTask(PageSearchGoodsList outer, int mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    protected List<GoodsDetail> doInBackground(String... params) {
        try {
            // Reads the reply's data field as text; a missing key or a reply that is not JSON
            // throws JSONException and ends in null.
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<GoodsDetail>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<GoodsDetail> result) {
        // A failed parse leaves the shown goods untouched.
        if (result == null) {
            return;
        }
        // Any mode other than 500 appends, not only 600.
        if (mode == 500) {
            outer.goodsList.clear();
        }
        outer.goodsList.addAll(result);
        outer.adapter.setGoods(outer.goodsList);
    }
}
