/*
 * Parses the goods list JSON on a background thread. On the UI thread, it replaces the page's
 * goodsList with the result and passes that list to setDetails.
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
 * Parses the goods list reply off the main thread; it replaces the list shown.
 */
class GoodsListParseTask extends AsyncTask<String, Void, List<GoodsDetail>> {
	final PageAllGoods outer;

	GoodsListParseTask(PageAllGoods outer) {
		this.outer = outer;
	}

	@Override
	protected List<GoodsDetail> doInBackground(String... params) {
		try {
			// The list under "data" is taken as JSON text; a missing key or malformed JSON returns
			// null.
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
		// A null result leaves the current list untouched.
		if (result == null) {
			return;
		}
		outer.goodsList.clear();
		outer.goodsList.addAll(result);
		outer.setDetails(outer.goodsList);
	}
}
