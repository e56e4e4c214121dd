/*
 * Lists TaskInfo tasks as MissionItemView rows, handing each row both its position and its task.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.TaskInfo;
import com.weltalor.view.item.MissionItemView;

import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

public class MissionTaskAdapter extends BaseImageAdapter {
	private Context context;
	private List<TaskInfo> tasks;
	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	public MissionTaskAdapter(Context context) {
		this.context = context;
	}

	private AppEventListener universal;

	/**
	 * Sets the same field as setUniversal.
	 */
	public void setUniversal2(AppEventListener universal) {
		this.universal = universal;
	}

	/**
	 * Kept by reference and refreshed at once; a null list shows as empty.
	 */
	public void setTasks(List<TaskInfo> tasks) {
		this.tasks = tasks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tasks != null ? tasks.size() : 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionItemView itemMission=null;
		if(convertView==null)
		{
			itemMission=new MissionItemView(context);
			// The listener is given only when a row is created, so it has to be set before the
			// list first draws. Rows made earlier keep whatever listener they had.
			itemMission.setiUniversal(universal);
		}
		else {
			 itemMission=(MissionItemView)convertView;
		}
		itemMission.bindData(position,tasks.get(position));
		return itemMission;
	}
}
