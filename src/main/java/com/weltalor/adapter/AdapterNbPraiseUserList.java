/*
 * Shows the users who praised an item as WgUser views. setPraiseList and setHighlight each replace
 * state and refresh the list; getView sets each row's user name, loads the small avatar through
 * the shared ImageLoader, and tags the row with its position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.view.widget.WgUser;

import java.util.ArrayList;
import java.util.List;

public class AdapterNbPraiseUserList extends BaseListAdapter {
	private Context context;
	private List<PraiseCommentInfos> praiseList = new ArrayList<PraiseCommentInfos>();
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * Passed to each WgUser only when it is first created; nothing here changes it from 0.
	 */
	private int pageType = 0;
	private boolean highlight;
	private int selectedIndex = 0;
	
	public AdapterNbPraiseUserList(Context context) {
		super();
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(
				R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	/**
	 * The list must be non-null, because getCount calls size on it.
	 */
	public void setPraiseList(List<PraiseCommentInfos> praiseList) {
		this.praiseList = praiseList;
		notifyDataSetChanged();
	}
	public void setHighlight(boolean flag){
		this.highlight=flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return praiseList.size();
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
		WgUser item;
		if (convertView == null) {
			item = new WgUser(context);
			item.setPageType(pageType);
		} else {
			item = (WgUser) convertView;
		}
		item.name.setText(praiseList.get(position).getUserVo().getUserName());
		imageLoader
				.displayImage(praiseList.get(position).getUserVo().getUserFace()
						.getUrlSmall(), item.getWg_user_face().getFace_iv(), displayOptions);
		// The tag is reset on every bind, so a recycled row always reports its current position to
		// code that reads getTag.
		item.setTag(position);
		return item;
	}

}
