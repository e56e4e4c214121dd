/*
 * Supplies one MightKnowItemView row for each UserVoInfo in the list given to the constructor.
 * That list is kept by reference and has no setter, so the count follows whatever the caller's
 * list holds.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.UserVoInfo;
import com.weltalor.view.item.MightKnowItemView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class UserSuggestAdapter extends BaseImageAdapter {
	
	private Context context;
	private List<UserVoInfo> users;
	
	public UserSuggestAdapter(Context context, List<UserVoInfo> users) {
		this.context = context;
		this.users = users;
	}


	@Override
	public int getCount() {
		// A null list counts as empty.
		return users!=null?users.size():0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MightKnowItemView itemMightKnow=null;
		// A new row is made only when there is no recycled view to reuse.
		if(convertView==null)
		{
			itemMightKnow=new MightKnowItemView(context);
		}
		else {
			 itemMightKnow=(MightKnowItemView)convertView;
		}
		
		return itemMightKnow;
	}

}
