package com.weltalor.page.personalblock;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the second-hand list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class PbSecondHandLoadTask extends AsyncTask<String, Void, List<PbSecondHandInfos>> {
	final PagePbSecondHand outer;

	PbSecondHandLoadTask(PagePbSecondHand outer) {
		this.outer = outer;
	}

	@Override
	protected List<PbSecondHandInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<PbSecondHandInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<PbSecondHandInfos> result) {
		if (result == null) {
			return;
		}
		if (outer.lastRequestType == 500) {
			outer.pbInfosList.clear();
		}
		outer.pbInfosList.addAll(result);
		outer.adapter.setInfos(outer.pbInfosList);
	}
}
