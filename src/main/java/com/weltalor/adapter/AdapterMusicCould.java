/*
 * Lists MusicInfos entries in reused WgMusicItem rows. Each new row is handed the shared image
 * loader and rounded display options once, when it is created. getView then binds the entry for
 * the position. setMusicList replaces the list and refreshes the view.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.MusicInfos;
import com.weltalor.view.widget.WgMusicItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterMusicCould extends BaseListAdapter {

	/**
	 * Starts empty so getCount is 0 before setMusicList. A null list passed later would make
	 * size() fail, so callers pass a list.
	 */
	private List<MusicInfos> musicList = new ArrayList<MusicInfos>();
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public AdapterMusicCould(Context context) {
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// An empty URI and a failed load both show bg_loading_error. Corners are rounded by the
		// round_img_0 radius.
		displayOptions = new DisplayImageOptions.Builder()// 图片下载显示
				.showImageForEmptyUri(R.drawable.bg_loading_error).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
	}

	public void setMusicList(List<MusicInfos> musicList) {
		this.musicList = musicList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musicList.size();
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

		WgMusicItem item;

		// The loader and options are set only on new rows. Recycled rows keep what they were given
		// when they were created.
		if (convertView == null) {
			item = new WgMusicItem(context);
			item.setImageLoader(imageLoader);
			item.setOptionsFace(displayOptions);
		} else
			item = (WgMusicItem) convertView;

		// Rebinding on every call is what replaces a recycled row's old content.
		item.setmInfos(musicList.get(position));

		return item;
	}

}
