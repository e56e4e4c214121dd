package com.weltalor.page.WkCard;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.TicketInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the card list reply (ticket-shaped items) off the main thread. A first-page reply (500)
 * replaces the list, a following page (600) is added to its end.
 */
class LoadTicketsTask extends AsyncTask<String, Void, List<TicketInfos>> {
	final PageWkCardList outer;

	LoadTicketsTask(PageWkCardList outer) {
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
		if (outer.loadMode == 500) {
			outer.ticketList.clear();
		}
		outer.ticketList.addAll(result);
		outer.setmPbInfosList(outer.ticketList);
	}
}
