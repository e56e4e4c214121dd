/*
 * Searches the signed-in user's friends by remark text and shows the matches as contact rows.
 * filterData either clears the result on an empty keyword or asks UserDAO for matches scoped to
 * the current user's id. Both paths end in setUsers, which replaces the list and redraws. getView
 * then binds each User into a recycled or new WgContactsItem. Clicks routed through onClick go to
 * the ItemClickListener set from outside.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgContactsItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchContact extends BaseListAdapter implements
		View.OnClickListener {
	private Context context;
	private List<User> users = new ArrayList<User>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ItemClickListener clickListener;

	public AdapterSearchContact(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Disk caching plus rounded corners, with the corner radius read from the round_img_0
		// integer resource.
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0)))
				.build();
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	public void setUsers(List<User> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	/**
	 * 在当前用户的好友里按 friend_marks 搜关键字；关键字为空时清空结果
	 */
	public void filterData(String keyword) {
		// Both null and "" count as empty and give an empty result list rather than every friend.
		if (TextUtils.isEmpty(keyword)) {
			setUsers(new ArrayList<User>());
			return;
		}
		// Requires the application context to be AppContext with a current user set, because the
		// search is limited to that user's id.
		AppContext appContext = (AppContext) context.getApplicationContext();
		setUsers(UserDAO.getInstance(context).searchByFriendMarks(keyword,
				appContext.getCurrentUser().getUserId()));
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so getItem(3) yields the Integer 3 rather than a User.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgContactsItem wgContactsItem = null;
		if (convertView == null) {
			wgContactsItem = new WgContactsItem(context);
		} else {
			wgContactsItem = (WgContactsItem) convertView;
		}
		wgContactsItem.setUser(users.get(position));
		return wgContactsItem;
	}

	@Override
	public void onClick(View v) {
		// setItemClickListener must have been called first, since the listener field starts out
		// null.
		clickListener.onClick(v);
	}

	public interface ItemClickListener {
		public void onClick(View view);
	}
}
