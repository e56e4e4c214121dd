/*
 * Shows comments as WgNbSignedItem rows: setCommentList installs the list and triggers a redraw,
 * and getView fills each row's date, author name, comment text, gender marker and avatar from the
 * PraiseCommentInfos at that position. Avatars load through the shared ImageLoader singleton with
 * one set of display options built in the constructor, so every row gets the same caching and
 * rounding.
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
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.widget.WgNbSignedItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterNbCommentList extends BaseListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private List<PraiseCommentInfos> commentList = new ArrayList<PraiseCommentInfos>();

	public AdapterNbCommentList(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Failed avatar loads show a transparent color, and the corner radius comes from an
		// integer resource.
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(
				R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	/**
	 * The list is kept by reference and must not be null, because getCount calls size on it.
	 */
	public void setCommentList(List<PraiseCommentInfos> commentList) {
		this.commentList = commentList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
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

		item.setmUser(commentList.get(position).getUserVo());
		
		// The creation time goes through DateUtil.friendly_time before display; every field below
		// reads getUserVo(), so each comment must carry a non-null user.
		item.date.setText(DateUtil.friendly_time(commentList.get(position)
				.getCreateTime()));
		item.name.setText(commentList.get(position).getUserVo().getUserName());
		item.body.setText(commentList.get(position).getContent());
		item.face.setMale(commentList.get(position).getUserVo().getGender());
		imageLoader.displayImage(commentList.get(position).getUserVo().getUserFace()
				.getUrlSmall(), item.face.getFace_iv(), displayOptions);

		return item;
	}

}
