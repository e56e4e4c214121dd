package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.Manager;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the manager list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class ManagerListTask extends AsyncTask<String, Void, List<Manager>> {
	final PageManagerList outer;
	final int mode;

	ManagerListTask(PageManagerList outer, int mode) {
		this.outer = outer;
		this.mode = mode;
	}

	@Override
	protected List<Manager> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<Manager>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Manager> result) {
		if (result == null) {
			return;
		}
		if (mode == 500) {
			outer.managers.clear();
		}
		outer.managers.addAll(result);
		outer.setmList(outer.managers);
	}
}
