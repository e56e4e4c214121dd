/*
 * Fills a grid with square images, each a WgGvItem sized to SQUARE_IMG_IN_3_SIZE with centre crop
 * and rounded corners. setImgList stores the list and caches its size as the row count. getView
 * loads the local file path when it is set and the mid-size URL otherwise. Loading, empty and
 * failed states show their own placeholder drawables.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgGvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用图片列表
 * 
 * 
 */
public class AdapterNormalGv extends BaseListAdapter {
	
	private Context context;
	private AppContext appContext;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;		
	/**
	 * count is cached by setImgList, so after changing the list's contents the caller must call
	 * setImgList again to keep getCount and getView in step.
	 */
	private int squareSize,count;//单元大小
	private List<Img> imgList=new ArrayList<Img>();

	public AdapterNormalGv(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();			
		squareSize=appContext.getBaseInfos().SQUARE_IMG_IN_3_SIZE;
		imageLoader=ImageLoader.getInstance();
		
		// Three separate placeholders cover the loading, empty-URI and failure states. The corner
		// radius comes from the wg_corner integer.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_loading).showImageForEmptyUri(R.drawable.bg_loading_empty)
		.showImageOnFail(R.drawable.bg_loading_error)
		.cacheInMemory(true)
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner))).build();
	}

	/** The list is kept by reference and its size taken now; null shows nothing. */
	public void setImgList(List<Img> imgList) {
		this.imgList = imgList == null ? new ArrayList<Img>() : imgList;
		this.count = this.imgList.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		WgGvItem v = null;

		// Size and scale type are set only on new rows. Recycled rows keep the square size they
		// were given.
		if (convertView == null) {
			v = new WgGvItem(context);
			v.setImageSize(squareSize, squareSize);
			v.getiView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else
			v = (WgGvItem) convertView;	
		
		// TextUtils.isEmpty covers both null and "": either case falls back to getUrlMid, while
		// any non-empty local path wins.
		if(TextUtils.isEmpty(imgList.get(pos).getLocalFilePath()))
			imageLoader.displayImage(imgList.get(pos).getUrlMid(), v.getiView(), displayOptions);
		else
			//本地图片
			imageLoader.displayImage(imgList.get(pos).getLocalFilePath(), v.getiView(), displayOptions);
		
		return v;
	}

	

}
