package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.User;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the contact search result reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class SearchContactsTask extends AsyncTask<String, Void, List<User>> {
	final PageSearchContactsList outer;
	final int mode;

	SearchContactsTask(PageSearchContactsList outer, int mode) {
		this.outer = outer;
		this.mode = mode;
	}

	@Override
	protected List<User> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<User>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<User> result) {
		if (result == null) {
			return;
		}
		if (mode == 500) {
			outer.users.clear();
		}
		outer.users.addAll(result);
		outer.setmList(outer.users);
	}
}
