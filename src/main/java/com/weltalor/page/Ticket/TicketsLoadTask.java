package com.weltalor.page.Ticket;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.TicketInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a ticket list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class TicketsLoadTask extends AsyncTask<String, Void, List<TicketInfos>> {
	final PageTicketsBookList outer;

	TicketsLoadTask(PageTicketsBookList outer) {
		this.outer = outer;
	}

	@Override
	protected List<TicketInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<TicketInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<TicketInfos> result) {
		if (result == null) {
			return;
		}
		if (outer.requestCode == 500) {
			outer.tickets.clear();
		}
		outer.tickets.addAll(result);
		outer.setmPbInfosList(outer.tickets);
	}
}
