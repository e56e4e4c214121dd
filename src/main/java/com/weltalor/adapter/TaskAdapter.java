/*
 * Shows TaskInfo tasks as TaskHeaderView rows. setTasks keeps the list by reference and refreshes
 * the view, and getView reuses a recycled row when one is given before binding the task.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.TaskInfo;
import com.weltalor.view.item.TaskHeaderView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

//任务列表，列表头
public class TaskAdapter extends BaseImageAdapter {
	
	private Context context;
	private List<TaskInfo> tasks;
	
	/**
	 * A null list shows as empty.
	 */
	public void setTasks(List<TaskInfo> tasks) {
		this.tasks = tasks;
		notifyDataSetChanged();
	}


	public TaskAdapter(Context context){
		this.context=context;
	}
	
	
	

		@Override
		public int getCount() {
			return tasks!=null?tasks.size():0;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskHeaderView itemHorTask = null;
			if (convertView == null) {
				itemHorTask = new TaskHeaderView(context);
			} else {
				itemHorTask = (TaskHeaderView) convertView;
			}
			itemHorTask.setTaskInfo(tasks.get(position));
			return itemHorTask;
		}
	
}
