package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.BbsInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a circle list reply off the main thread, for the magic or the interest circle list. A
 * first-page reply (500) replaces the list, a following page (600) is added to its end.
 */
class BbsListParseTask extends AsyncTask<String, Void, List<BbsInfos>> {
	final PageWkMagicBbsList magic;
	final PageInterestBbsList interest;

	BbsListParseTask(PageWkMagicBbsList outer) {
		this.magic = outer;
		this.interest = null;
	}

	BbsListParseTask(PageInterestBbsList outer) {
		this.magic = null;
		this.interest = outer;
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
		if (magic != null) {
			if (magic.responseCode == 500) {
				magic.bbsList.clear();
			}
			magic.bbsList.addAll(result);
			magic.setmPbInfosList(magic.bbsList);
		} else {
			if (interest.loadMode == 500) {
				interest.bbsInfosList.clear();
			}
			interest.bbsInfosList.addAll(result);
			interest.setmPbInfosList(interest.bbsInfosList);
		}
	}
}
