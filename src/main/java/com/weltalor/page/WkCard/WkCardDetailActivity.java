/*
 * Shows a card screen whose "申请" button asks the server for the user's existing card info instead
 * of opening a form directly. onRequestResult then turns the reply into navigation: the detail
 * page for an existing application or the apply form. Views and cardApi are set up only on a fresh
 * start. With a saved state, onCreate defers to handleSavedState and leaves them null.
 */
package com.weltalor.page.WkCard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.api.WkCardManager;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.WkCardInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WkCardDetailActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	//广告条
	private ImageView adImage;
	
	private WkCardManager cardApi;

	/**
	 * Finds and labels the views, and registers this activity for action-bar clicks.
	 * loadColorScheme runs last because it dereferences actionBar and bodyLayout.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_wk_card_detail);
		actionBar.setTvTitle("星河校园卡");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("申请");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.wk_card_detail_body);
		bodyLayout.setCorner(0);

		adImage = (ImageView) findViewById(R.id.wk_card_detail_ad);

		loadColorScheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore the layout is never inflated, so every view field and cardApi stays null.
		if (savedInstanceState != null) {
			handleSavedState();
			return;
		} else {
			setContentView(R.layout.activity_wk_card_detail);

			initViews();

			// The right action-bar button uses cardApi, so it is only usable after this
			// fresh-start path.
			cardApi = WkCardManager.getInstance(this);
		}
	}

	@Override
	protected void initHomeWatcher()
	{
		super.initHomeWatcher();
	}

	@Override
	protected void loadColorScheme()
	{
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(android.R.color.black);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			cardApi.requestCardInfo(requestCallback);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestStart(String tag) {
		super.onRequestStart(tag);
	}

	@Override
	public void onRequestResult(String result, int action, Object extraTag) {
		super.onRequestResult(result, action, extraTag);
		// The progress indicator is closed before any branch, so failures and successes both clear
		// it.
		dismissProgress();

		// A null parse shows the generic network-failure text. A code other than the success
		// string shows the server's message. Only a matching code reaches the navigation below.
		ResultBaseNew rbn = resultParser.parseBaseResult(result);
		if (rbn == null) 
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		else if (!rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) 
			ToastUtil.show(this, rbn.getMsg());
		else if (rbn.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// Stays null if the JSON or its "data" field cannot be read, which sends the user to
			// the apply form.
			List<WkCardInfos> wkCardInfos = null;

			JSONObject jObject;
			try {
				jObject = new JSONObject(result);
				String dataStr = jObject.getString("data");
				wkCardInfos = JSONUtils.fromJson(dataStr, new WkCardInfosListType(this));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only the first entry is checked. Status 0, 1 or 2 opens the detail page with that
			// entry. Example: data [{status:3}] or an empty list opens WkCardApplyActivity
			// instead.
			if (wkCardInfos != null && wkCardInfos.size() > 0
					&& (wkCardInfos.get(0).getStatus() == 0||wkCardInfos.get(0).getStatus() == 1||wkCardInfos.get(0).getStatus() == 2)) {
				openPageWithExtra(WkCardApplyDetailActivity.class,AppConstants.EXTRA_INFOS,wkCardInfos.get(0));
			} else{
				openPage(WkCardApplyActivity.class);
			}	
		}
	}
}
