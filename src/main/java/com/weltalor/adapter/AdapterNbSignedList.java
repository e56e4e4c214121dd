/*
 * Lists signed-in users as WgNbSignedItem rows and opens a user's name card when the avatar is
 * tapped. getView fills date, name, remark, gender and avatar from the SignVoInfos at each
 * position and registers this adapter as the avatar's click listener. The avatar carries the
 * position as its tag, which onClick reads back to find the user.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.widget.WgNbSignedItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterNbSignedList extends BaseListAdapter implements
		View.OnClickListener {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private List<SignVoInfos> signList = new ArrayList<SignVoInfos>();
	private AppContext appContext;
	private LayoutInflater inflater;

	public AdapterNbSignedList(Context context) {
		super();
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	public void setSignList(List<SignVoInfos> signList) {
		this.signList = signList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return signList.size();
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
		WgNbSignedItem item;
		if (convertView == null) {
			item = new WgNbSignedItem(context);
		} else {
			item = (WgNbSignedItem) convertView;
		}

		item.date.setText(DateUtil.friendly_time(signList.get(position)
				.getCreateTime()));
		item.name.setText(signList.get(position).getUserVo().getUserName());
		item.body.setText(signList.get(position).getSmark());
		item.face.setMale(signList.get(position).getUserVo().getGender());
		// The avatar gets a fixed id that onClick matches in its switch; clicks from views with
		// any other id are ignored.
		item.face.setId(123);
		// Rewritten on every bind so a recycled avatar points at the row it now shows, not the one
		// it showed before.
		item.face.setTag(position);
		item.face.setOnClickListener(this);
		item.setmUser(signList.get(position).getUserVo());

		imageLoader.displayImage(signList
				.get(position).getUserVo().getUserFace()
				.getUrlSmall(), item.face.getFace_iv(), displayOptions);
		return item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 123:
			int position = (Integer) v.getTag();
			// The list may have been replaced by setSignList since this row was bound, so a stale
			// position outside the current bounds opens nothing.
			if (position >= 0 && position < signList.size()) {
				// The user object goes through AppContext.openActivity under KEY_NAME_CARD_USER
				// for NameCardActivity to read.
				appContext.openActivity(
						NameCardActivity.class,
						AppConstants.KEY_NAME_CARD_USER,
						signList.get(position)
								.getUserVo());
			}

			break;

		}

	}

}
