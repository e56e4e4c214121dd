/*
 * Lists users as WgUser rows. Each bind sets the row's UserProperty and loads its avatar through
 * ImageLoader with rounded, memory- and disk-cached options, and the row is tagged with its
 * position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.UserProperty;
import com.weltalor.view.widget.WgUser;

import java.util.ArrayList;
import java.util.List;

public class AdapterPraiseUserList extends BaseListAdapter {

	private Context context;
	private boolean highlight;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<UserProperty> userList;

	/**
	 * Given to a row only when it is created; recycled rows keep the value they were created with.
	 */
	private int pageType = 0;
	private int spare = 0;

	public AdapterPraiseUserList(Context context) {
		super();
		userList = new ArrayList<UserProperty>();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();

	}

	/**
	 * Stores the given list without copying it and refreshes.
	 */
	public void setUserList(List<UserProperty> list) {
		userList = list;
		this.notifyDataSetChanged();

	}

	public void setHighlight(boolean t) {
		highlight = t;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		WgUser userItem;
		if (convertView == null) {
			userItem = new WgUser(context);
			userItem.setPageType(pageType);
		} else {
			userItem = (WgUser) convertView;
		}
		userItem.setUserProperty(userList.get(position));
		// The profile image URL gates both branches: when it is empty, the avatar is cleared even
		// if nickImg has a third entry.
		if (TextUtils.isEmpty(userList.get(position).getProfile_img())) {
			userItem.getWg_user_face().getFace_iv().setImageBitmap(null);
		} else {
			// When nickImg has a third entry, it is shown in place of the profile image.
			if (userList.get(position).getNickImg() != null && userList.get(position).getNickImg().length > 2) {
				imageLoader.displayImage(userList.get(position).getNickImg()[2], userItem.getWg_user_face().getFace_iv(), options);
			} else {
				imageLoader.displayImage(userList.get(position).getProfile_img(), userItem.getWg_user_face().getFace_iv(), options);
			}

		}
		// The tag is the position, boxed as an Integer, not the user object.
		userItem.setTag(position);
		return userItem;
	}
}
