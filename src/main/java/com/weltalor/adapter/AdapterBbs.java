/*
 * Lists forums as WgContactsBbsItem rows and keeps one row highlighted, moved by the rows' own
 * click callback. Each bind stores the row's position in its tag. onItemClick reads that tag back
 * into selectedPos and redraws, so only that row shows as selected. setData swaps the list and
 * keeps the highlight within bounds.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.data.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgContactsBbsItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterBbs extends BaseListAdapter implements
		WgContactsBbsItem.BbsItemClickListener {
	private Context context;
	private List<BbsInfos> bbsList = new ArrayList<BbsInfos>();
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
	 * click.
	 */
	private int selectedPos = 0;
	private AppContext appContext;
	private ResponseParser dataManager;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AdapterBbs(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		dataManager = ResponseParser.getInstance(appContext);
		imageLoader = ImageLoader.getInstance();
		// Failed loads show a translucent color; corners use the round_img_0 integer resource.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.translucence).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer((this.context
                        .getResources().getInteger(R.integer.round_img_0)))).build();
	}

	@Override
	public void onItemClick(View v) {
		// Relies on getView having put an Integer position in the tag.
		selectedPos = (Integer) v.getTag();
		notifyDataSetChanged();
	}

	/**
	 * Shows the given forums. The highlight goes back to row 0 if it is past the new list.
	 */
	public void setData(List<BbsInfos> bbsList) {
		this.bbsList = bbsList;
		// An empty list also sets the index to 0, which then points at no row.
		if (selectedPos >= bbsList.size()) {
			selectedPos = 0;
		}
		notifyDataSetChanged();
	}

	/** Position of the highlighted row. */
	public int getSelectedPosition() {
		return selectedPos;
	}

	public int getCount() {
		return bbsList.size();
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		WgContactsBbsItem bbs = null;
		if (convertView == null) {
			bbs = new WgContactsBbsItem(context);
		} else {
			bbs = (WgContactsBbsItem) convertView;
		}
		bbs.setSelected(pos == selectedPos);
		bbs.setBbsInfos(bbsList.get(pos));
		bbs.setTag(pos);
		// Listener and tag are set on every bind because a recycled row may have come from another
		// position.
		bbs.setWgContactsBbsItemListener(this);
		return bbs;
	}

}
