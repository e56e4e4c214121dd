/*
 * Turns a raw order list reply into Order objects on a worker thread, then merges them into the
 * page's dataList on the main thread.
 */
package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.Order;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the order list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class OrderBookLoadTask extends AsyncTask<String, Void, List<Order>> {
    final PageOrderBookList outer;
    final int mode;

    OrderBookLoadTask(PageOrderBookList outer, int mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    protected List<Order> doInBackground(String... params) {
        try {
            // A missing data key or a reply that is not JSON throws JSONException and yields null.
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<Order>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Order> result) {
        // A failed parse keeps the orders already shown.
        if (result == null) {
            return;
        }
        // Any mode but 500, not only 600, appends.
        if (mode == 500) {
            outer.dataList.clear();
        }
        outer.dataList.addAll(result);
        // The page gets its own merged list back.
        outer.setDataList(outer.dataList);
    }
}
