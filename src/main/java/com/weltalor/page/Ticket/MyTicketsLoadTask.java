package com.weltalor.page.Ticket;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.TicketBookedInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a booked-ticket list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class MyTicketsLoadTask extends AsyncTask<String, Void, List<TicketBookedInfos>> {
	final PageMyTicketsBookList outer;

	MyTicketsLoadTask(PageMyTicketsBookList outer) {
		this.outer = outer;
	}

	@Override
	protected List<TicketBookedInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<TicketBookedInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<TicketBookedInfos> result) {
		if (result == null) {
			return;
		}
		if (outer.requestCode == 500) {
			outer.bookedTickets.clear();
		}
		outer.bookedTickets.addAll(result);
		outer.setmPbInfosList(outer.bookedTickets);
	}
}
