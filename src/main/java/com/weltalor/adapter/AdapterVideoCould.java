/*
 * Feeds on-demand video entries into rows built from WgVideoItem. The constructor prepares one
 * ImageLoader and one set of rounded display options. getView gives these to each new row for its
 * face image, while recycled rows keep them and only receive the VideoInfos at their new position.
 * setVideoInfos swaps the data and redraws.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.VideoInfos;
import com.weltalor.view.widget.WgVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 *视频点播适配器
 */
public class AdapterVideoCould extends BaseListAdapter{
	private Context context;
	private List<VideoInfos> videoInfos=new ArrayList<VideoInfos>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	public AdapterVideoCould(Context context){
		this.context=context;
		imageLoader=ImageLoader.getInstance();
		// The corner radius comes from the wg_corner integer resource. The loading-error drawable
		// is shown for empty or failed URIs, and images are cached both in memory and on disk.
		displayOptions=new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner)))
				.build();
	}
	public void setVideoInfos(List<VideoInfos> videoInfos) {
		this.videoInfos = videoInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videoInfos.size();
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
		WgVideoItem wgVideoItem=null;
		if(convertView==null){
			wgVideoItem=new WgVideoItem(context);
			// Set only on creation; recycled rows already hold the same loader and options.
			wgVideoItem.setImageLoader(imageLoader);
			wgVideoItem.setOptionsFace(displayOptions);
		}else{
			wgVideoItem=(WgVideoItem)convertView;
		}
		wgVideoItem.setmInfos(videoInfos.get(position));
		return wgVideoItem;
	}

}
