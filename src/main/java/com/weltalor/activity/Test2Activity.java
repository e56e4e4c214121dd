/*
 * Shows the activity_test layout and, each time the base activity's handler delivers a message,
 * sends an ActivityService request with code 0, passing this activity's handler. The other
 * overrides only call their base methods.
 */
package com.weltalor.activity;

import android.os.Message;
import android.view.View;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ActivityService;

public class Test2Activity extends BaseActivity {
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_test;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		ActivityService.getInstance(app).request(0, getHandler());
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
