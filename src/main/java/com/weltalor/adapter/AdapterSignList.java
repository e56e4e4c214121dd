/*
 * Shows sign-in records as list rows. The constructor builds one shared ImageLoader and one set of
 * display options. getView hands both to each row widget only when the row is first created, so
 * recycled rows keep what they already received. setSignInfos swaps the data and redraws, and
 * getView binds the SignInfos at each position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.SignInfos;
import com.weltalor.view.widget.WgSignedItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterSignList extends BaseListAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private Context context;
	private List<SignInfos> signInfos=new ArrayList<SignInfos>();
	public AdapterSignList(Context context){
		this.context=context;
		imageLoader=ImageLoader.getInstance();
		// Empty or failed image URIs fall back to the loading-error drawable. Images are cached in
		// memory and on disk and drawn with corners rounded by the round_img_0 integer resource.
		displayOptions=new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0)))
				.build();
	}
	public void setSignInfos(List<SignInfos> signInfos) {
		this.signInfos = signInfos;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return signInfos.size();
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
		WgSignedItem wgSignedItem=null;
		if(convertView==null){
			// Loader and options are set only on fresh rows, because a recycled row already
			// carries them from its first creation.
			wgSignedItem=new WgSignedItem(context);
			wgSignedItem.setImageLoader(imageLoader);
			wgSignedItem.setOptions(displayOptions);
		}else{
			wgSignedItem=(WgSignedItem)convertView;
		}
		wgSignedItem.setSignVoInfos(signInfos.get(position));
		return wgSignedItem;
	}

}
