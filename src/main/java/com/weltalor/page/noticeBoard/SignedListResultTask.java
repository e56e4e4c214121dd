package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the signed-in list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class SignedListResultTask extends AsyncTask<String, Void, List<SignVoInfos>> {
	final PageNbSignedList outer;
	final int mode;

	SignedListResultTask(PageNbSignedList outer, int mode) {
		this.outer = outer;
		this.mode = mode;
	}

	@Override
	protected List<SignVoInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<SignVoInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<SignVoInfos> result) {
		if (result == null) {
			return;
		}
		if (mode == 500) {
			outer.signInList.clear();
		}
		outer.signInList.addAll(result);
		outer.adapter.setSignList(outer.signInList);
	}
}
