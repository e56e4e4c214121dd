/*
 * Fetches three days of weather for the main page. A message with what 205 sends requests for days
 * 0, 1 and 2 through one HttpHelper. Each reply with code 205 and an Integer tag is parsed into
 * WeatherSina and stored in the matching field before that day's show method runs.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.WeatherSina;
import com.weltalor.global.HttpHelper;

/**
 * 首页的天气：收到 205 时请求今天、明天、后天的天气；回复（205，附带哪一天）解析后填进页面并显示。
 */
public class WeatherHandler extends Handler implements HttpHelper.ResultListener {
	private final ForumMainActivity page;
	/**
	 * Created on the first request with this object as its result listener, then reused for later
	 * refreshes.
	 */
	private HttpHelper httpHelper;

	public WeatherHandler(ForumMainActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 205 || page.forumService == null || page.isFinishing()) {
			return;
		}
		// 页面建好后才有上下文可用，第一次请求时才建
		if (httpHelper == null) {
			httpHelper = new HttpHelper(page);
			httpHelper.setResultListener(this);
		}
		for (int day = 0; day < 3; day++) {
			// Each day index is passed to getWeather. The switch in onResult reads the reply's
			// Integer tag as 0, 1 or 2.
			page.forumService.getWeather(day, httpHelper);
		}
	}

	@Override
	public void onResult(String result, int requestCode, Object requestTag) {
		if (requestCode != 205 || !(requestTag instanceof Integer) || page.isFinishing()) {
			return;
		}
		// A reply that parses to null is dropped, and that day's earlier data stays in place.
		WeatherSina weather = ApiParser.parseDataObject(result, null, WeatherSina.class);
		if (weather == null) {
			return;
		}
		switch ((Integer) requestTag) {
		case 0:
			page.weather0Data = weather;
			page.showWeather0();
			break;
		case 1:
			page.weather1Data = weather;
			page.showWeather1();
			break;
		case 2:
			page.weather2Data = weather;
			page.showWeather2();
			break;
		// Tags outside 0..2 are ignored.
		default:
			break;
		}
	}
}
