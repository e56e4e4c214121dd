package com.weltalor.page.personalblock;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PbInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the post list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class PbPostLoadTask extends AsyncTask<String, Void, List<PbInfos>> {
	final PagePbPost outer;

	PbPostLoadTask(PagePbPost outer) {
		this.outer = outer;
	}

	@Override
	protected List<PbInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<PbInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<PbInfos> result) {
		if (result == null) {
			return;
		}
		if (outer.lastRequestType == 500) {
			outer.pbInfosList.clear();
		}
		outer.pbInfosList.addAll(result);
		outer.setmPbInfosList(outer.pbInfosList);
	}
}
