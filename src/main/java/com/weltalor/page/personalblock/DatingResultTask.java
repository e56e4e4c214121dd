package com.weltalor.page.personalblock;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the dating list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class DatingResultTask extends AsyncTask<String, Void, List<PbBaoCheInfos>> {
	final PagePbDating outer;
	final int mode;

	DatingResultTask(PagePbDating outer, int mode) {
		this.outer = outer;
		this.mode = mode;
	}

	@Override
	protected List<PbBaoCheInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<PbBaoCheInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<PbBaoCheInfos> result) {
		if (result == null) {
			return;
		}
		if (mode == 500) {
			outer.infos.clear();
		}
		outer.infos.addAll(result);
		outer.adapter.setPbList(outer.infos);
	}
}
