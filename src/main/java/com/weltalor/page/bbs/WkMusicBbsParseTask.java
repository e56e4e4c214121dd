package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.BbsInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the music circle list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class WkMusicBbsParseTask extends AsyncTask<String, Void, List<BbsInfos>> {
	final PageWkMusicBbsList outer;

	WkMusicBbsParseTask(PageWkMusicBbsList outer) {
		this.outer = outer;
	}

	@Override
	protected List<BbsInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<BbsInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<BbsInfos> result) {
		if (result == null) {
			return;
		}
		if (outer.errorCode == 500) {
			outer.infosList.clear();
		}
		outer.infosList.addAll(result);
		outer.setmPbInfosList(outer.infosList);
	}
}
