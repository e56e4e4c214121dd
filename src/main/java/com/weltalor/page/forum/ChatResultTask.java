/*
 * Counts the entries in the chat reply's data array off the main thread. A count above zero
 * records a new chat message (type 5) and asks the main page to show it after a delay, unless the
 * page is finishing.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;

import com.weltalor.global.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析聊天数据请求的结果：有未读的聊天消息时按"新消息"处理（聊天页刷新、聊天标签显示红点）。
 */
public class ChatResultTask extends AsyncTask<String, Void, Integer> {
	private final WkMainActivity page;
	private final String response;

	public ChatResultTask(WkMainActivity page, String response) {
		this.page = page;
		this.response = response;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// A string passed to execute wins; with none, the reply given to the constructor is
		// parsed.
		String json = params.length > 0 && params[0] != null ? params[0] : response;
		try {
			JSONObject object = new JSONObject(json);
			JSONArray list = object.optJSONArray("data");
			return list == null ? 0 : list.length();
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer unread) {
		if (unread > 0 && !page.isFinishing()) {
			// 5 表示聊天消息，见 WkMainActivity.showMessageDelayed
			page.appContext.extras.put(AppConstants.MSG_NEW_MESSAGE, new int[] { 5, 0 });
			page.showMessageDelayed(AppConstants.MSG_NEW_MESSAGE);
		}
	}
}
