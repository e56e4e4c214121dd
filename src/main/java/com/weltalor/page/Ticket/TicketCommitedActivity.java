/*
 * Shows the result screen after a booking is submitted, with a back action and a button that
 * leaves this screen and opens ManagerListActivity to reach a manager. The views are looked up in
 * initViews, which must follow setContentView, and a restored instance is closed instead of
 * rebuilt.
 */
package com.weltalor.page.Ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ManagerListActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * 订票结果
 */
public class TicketCommitedActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	// 主体View
	private WgLlo bodyLayout;

	private Button contactButton;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_ticket_commited);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("订票结果");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.ticket_commited_body);
		bodyLayout.setCorner(0);

		contactButton = (Button) findViewById(R.id.contact_with_mng);
		contactButton.setOnClickListener(this);

		// Runs after the button lookup because it sets contactButton's background.
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;

		default:
			break;

		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
		contactButton.setBackgroundResource(themeColors[2]);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == contactButton) {
			// finish only marks this activity to close, so the openActivity call below still runs.
			this.finish();
			// 通讯录里找到管理员聊天
			openActivity(ManagerListActivity.class, AppConstants.EXTRA_CONTACT, 15017);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.exitActivity();
		} else {
			setContentView(R.layout.activity_ticket_commited);

			initViews();

		}
	}
}
