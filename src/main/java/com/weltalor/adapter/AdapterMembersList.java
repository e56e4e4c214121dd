/*
 * Shows a list of users in reused WgMember rows and loads each user's picture through the shared
 * ImageLoader with rounded corners. setUsers swaps in a new backing list and refreshes the view.
 * getView picks the picture source in order: a nick image array with at least four entries wins
 * and its entry at index 2 is shown, otherwise the small URL of the first face image, otherwise
 * the picture is cleared. Each row's tag holds its position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.UserProperty;
import com.weltalor.view.widget.WgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表
 */
public class AdapterMembersList extends BaseListAdapter {

	/**
	 * Starts empty so getCount returns 0 before setUsers is called. setUsers keeps the caller's
	 * list by reference, so it must not be null, because getCount calls size on it.
	 */
	private List<UserProperty> users = new ArrayList<UserProperty>();
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public AdapterMembersList(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Failed loads show a transparent colour, and the corner radius comes from the round_img_0
		// integer resource.
		displayOptions = new DisplayImageOptions.Builder()// 图片下载显示
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	public void setUsers(List<UserProperty> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		WgMember item = null;

		// A recycled convertView is cast straight to WgMember, so the list must only hold rows
		// made by this adapter.
		if (convertView == null) {
			item = new WgMember(context);
		} else
			item = (WgMember) convertView;
		
		// A null face list clears the bitmap so a recycled row does not keep the previous user's
		// picture.
		if(users.get(position).getFaceImg()==null)
			item.getWg_user_face().getFace_iv().setImageBitmap(null);
		else {
			// Example: a nick array of length 4 shows entry [2]. A length of 3 falls through to
			// the face list, and an empty face list clears the picture.
			if(users.get(position).getNickImg()!=null&&users.get(position).getNickImg().length>=4)
				imageLoader.displayImage(users.get(position).getNickImg()[2],
						item.getWg_user_face().getFace_iv(), displayOptions);
			else if(!users.get(position).getFaceImg().isEmpty())
			imageLoader.displayImage(users.get(position).getFaceImg().get(0).getUrlSmall(),
					item.getWg_user_face().getFace_iv(), displayOptions);
			else
				item.getWg_user_face().getFace_iv().setImageBitmap(null);
		}		
		item.setmUser(users.get(position));
		// The position tag lets code that holds the row map it back to its entry in users.
		item.setTag(position);		
		return item;
	}

}
