/*
 * Shows today's task list: an action bar and a ListView filled with ten default-constructed
 * MissionInfo objects.
 */
package com.weltalor.activity.personal;

import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.MissionAdapter;
import com.weltalor.bean.MissionInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

public class MissionActivity extends BaseActivity{
	@BindView(id=R.id.a_mission_action_bar)
	private WgActionBar actionBar;
	@BindView(id=R.id.a_mission_body)
	private PullToRefreshView refreshView;
	@BindView(id=R.id.a_mission_lv)
	private ListView listView;
	/**
	 * The list is created with the field, and initViews appends to it, so each call to initViews
	 * adds ten more entries.
	 */
	private List<MissionInfo> missions = new ArrayList<MissionInfo>();
	private MissionAdapter adapter;
	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("今日任务");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new MissionActionListener(this));
		adapter = new MissionAdapter(context);
		listView.setAdapter(adapter);
		for(int i = 0; i < 10; i++) {
			// Each entry is a bare MissionInfo with no fields set, so the adapter gets default
			// values for every row.
			missions.add(new MissionInfo());
		}
		adapter.setMissions(missions);
		// The adapter is notified after setMissions so that the ListView redraws.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_mission;
	}
}
