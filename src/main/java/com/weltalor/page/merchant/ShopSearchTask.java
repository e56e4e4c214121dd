/*
 * Turns a raw merchant search reply into Merchant objects on a worker thread, then merges them
 * into the page's merchantList on the main thread. It passes the whole list to the adapter. The
 * mode is fixed at construction.
 */
package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.Merchant;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the merchant search result reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class ShopSearchTask extends AsyncTask<String, Void, List<Merchant>> {
    final PageSearchMctList outer;
    final int mode;

    ShopSearchTask(PageSearchMctList outer, int mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    protected List<Merchant> doInBackground(String... params) {
        try {
            // Reads the data field as text; a missing key or a reply that is not JSON throws
            // JSONException and yields null.
            String data = new JSONObject(params[0]).getString("data");
            return JSONUtils.fromJson(data, new TypeToken<List<Merchant>>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Merchant> result) {
        // On a failed parse the shown merchants stay as they were.
        if (result == null) {
            return;
        }
        // Every mode other than 500 appends.
        if (mode == 500) {
            outer.merchantList.clear();
        }
        outer.merchantList.addAll(result);
        outer.adapter.setMerchants(outer.merchantList);
    }
}
