/*
 * Shows search results as WgContactsItem rows, and a click on a row opens NameCardActivity for
 * that user. The user does not travel in the Intent. It is stored in appContext.extras under
 * USER_KEY, and the Intent carries only that key as EXTRA_KEY.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.widget.WgContactsItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterContactsResult extends BaseListAdapter implements
		View.OnClickListener {
	private Context context;
	private AppContext appContext;
	private List<User> userList = new ArrayList<User>();
	private int unusedIndex = 0;

	public AdapterContactsResult(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
	}

	// Passes the data through the application object under the given key
	protected void startPageWithData(Class<?> cls, String key, Object data) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.EXTRA_KEY, key);
		// Stored before the activity starts; a later call with the same key replaces the earlier
		// data.
		appContext.extras.put(key, data);
		context.startActivity(intent);
	}

	public void setUserList(List<User> userList) {
		// Keeps the caller's list object; a null list makes getCount throw.
		this.userList = userList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return userList.size();
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		WgContactsItem contact = null;
		if (convertView == null) {
			contact = new WgContactsItem(context);
		} else {
			contact = (WgContactsItem) convertView;
		}
		User user = userList.get(pos);
		contact.setUser(user);
		// The tag holds the User object itself, which onClick casts back.
		contact.setTag(user);
		contact.setOnClickListener(this);
		return contact;
	}

	@Override
	public void onClick(View v) {
		startPageWithData(NameCardActivity.class, AppConstants.USER_KEY,
				(User) v.getTag());
	}
}
