package com.weltalor.page.merchant;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.Merchant;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the merchant list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class MerchantListParseTask extends AsyncTask<String, Void, List<Merchant>> {
	final PageMctList outer;

	MerchantListParseTask(PageMctList outer) {
		this.outer = outer;
	}

	@Override
	protected List<Merchant> doInBackground(String... params) {
		try {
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
		if (result == null) {
			return;
		}
		if (outer.requestCode == 500) {
			outer.merchants.clear();
		}
		outer.merchants.addAll(result);
		outer.shopAdapter.setMerchants(outer.merchants);
	}
}
