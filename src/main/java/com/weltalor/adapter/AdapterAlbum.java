/*
 * Feeds a list of images into a list or grid, one rounded-corner WgInputImg cell per Img. It
 * passes each cell's action callback on to an optional ImageActionListener. Call setImageSize
 * before the first getView, because the size is applied only when a cell is first created.
 * setImgList replaces the data and redraws. Every cell loads its picture through the shared
 * ImageLoader with one set of display options built in the constructor.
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
import com.weltalor.bean.Img;
import com.weltalor.view.widget.WgInputImg;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbum extends BaseListAdapter implements
		WgInputImg.OnInputImgListener {
	private Context context;
	private List<Img> imgList = new ArrayList<Img>();
	private ImageActionListener listener;
	/**
	 * Applied to width and height only when a new cell is built; recycled cells keep the size they
	 * were created with, so a later change does not reach them.
	 */
	private int imageSize = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AdapterAlbum(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by every cell: an error drawable stands in for empty or failed
		// URIs, results are cached in memory and on disk, and corners are rounded by the wg_corner
		// integer resource.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(this.context
								.getResources().getInteger(R.integer.wg_corner)))
				.build();
	}

	public void setImageSize(int size) {
		this.imageSize = size;
	}

	@Override
	public void onAction(int id, int action) {
		// With no listener set, the action is dropped.
		if (listener != null) {
			listener.onImageAction(id, action);
		}
	}

	public void setListener(ImageActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the caller's list object, so later changes to it show on the next redraw; a null list
	 * makes getCount throw.
	 */
	public void setImgList(List<Img> imgList) {
		this.imgList = imgList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		WgInputImg img = null;
		// Only a new cell gets its size, hidden add button and this adapter as listener; a
		// recycled cell already carries them.
		if (v == null) {
			img = new WgInputImg(context);
			img.setImageSize(imageSize, imageSize);
			img.setAddVisible(false);
			img.setWgInputImgListener(this);
		} else {
			img = (WgInputImg) v;
		}
		// The position is written into the view id on every bind, so a recycled cell never keeps
		// the id of its old row.
		img.setId(pos);
		// Prefer the local file when one is present, otherwise load the remote image
		if (TextUtils.isEmpty(imgList.get(pos).getLocalFilePath())){
			imageLoader.displayImage(imgList.get(pos).getUrlMid(), img.getIvBg(),
					displayOptions);
		}else{
			imageLoader.displayImage(imgList.get(pos).getLocalFilePath(), img.getIvBg(),
					displayOptions);
		}
		return img;
	}

	public interface ImageActionListener {
		public void onImageAction(int img, int action);
	}

}
