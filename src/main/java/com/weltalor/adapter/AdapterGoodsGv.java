/*
 * Shows order items as square image tiles, each with the goods name and a status or price line,
 * and loads the first face image from a URL sized for the tile. setItems replaces the list and
 * refreshes. getCount reads the list size on each call, so it reflects the list as it is. The
 * format of the price line depends on showPreferentialPrice. A fade-in listener owned by each
 * adapter animates every image URL once.
 */
package com.weltalor.adapter;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.bean.OrderItem;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgStuffImg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdapterGoodsGv extends BaseListAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setItems; setItems must not be given null, because
	 * getCount calls size() on it.
	 */
	private List<OrderItem> items = new ArrayList<>();
	private AppContext appContext;
	private ImageLoader imageLoader;
	private GoodsFadeInListener imageLoadListener;
	private DisplayImageOptions displayOptions;
	private boolean showPreferentialPrice; 
	public AdapterGoodsGv(Context context) {
		this.context = context;
		this.appContext = (AppContext) context.getApplicationContext();
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoadListener = new GoodsFadeInListener();
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.wg_corner))).build();
	}
	public void setItems(List<OrderItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	/**
	 * Does not refresh; tiles already shown keep the old price format until they are rebound.
	 */
	public void setShowPreferentialPrice(boolean showPreferentialPrice) {
		this.showPreferentialPrice = showPreferentialPrice;
	}
	@Override
	public int getCount() {
		return items.size();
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
		WgStuffImg wgStuffImg=null;
		if (convertView == null) {
			wgStuffImg = new WgStuffImg(
					context);
		} else {
			wgStuffImg = (WgStuffImg) convertView;
		}
		// The tile size and info visibility are applied again on every bind, for both new and
		// recycled tiles.
		wgStuffImg.setImgSize(
				appContext.getUiConfig().SQUARE_IMG_SIZE,
				appContext.getUiConfig().SQUARE_IMG_SIZE);
		wgStuffImg.setLloInfosShow(true);
		wgStuffImg.getTvInfo0().setText(items.get(position).getmDetail().getGood_name());
		wgStuffImg.getTvInfo0().setTextSize(appContext.getUiConfig().TEXT_SIZE_SMALL);
		// Statuses 1 and 2 show the item's smark in red when it is non-empty, or else fixed texts
		// meaning "service paused" and "taken off the shelf"; any other status shows a price line
		// in white.
		switch (items.get(position).getmDetail().getGood_status()) {
		case 1:
			if(items.get(position).getmDetail().getSmark()!=null&&items.get(position).getmDetail().getSmark().length()!=0){
				wgStuffImg.getTvInfo1().setText(items.get(position).getmDetail().getSmark());
				wgStuffImg.getTvInfo1().setTextColor(Color.RED);
			}else{
				wgStuffImg.getTvInfo1().setText("暂停服务");
				wgStuffImg.getTvInfo1().setTextColor(Color.RED);
			}
			break;
		case 2:
			if(items.get(position).getmDetail().getSmark()!=null&&items.get(position).getmDetail().getSmark().length()!=0){
				wgStuffImg.getTvInfo1().setText(items.get(position).getmDetail().getSmark());
				wgStuffImg.getTvInfo1().setTextColor(Color.RED);
			}else{
				wgStuffImg.getTvInfo1().setText("已下架");
				wgStuffImg.getTvInfo1().setTextColor(Color.RED);
			}
			break;
		default:
			// With the flag on, the preferential price is used when present, otherwise the normal
			// price, followed by quantity and unit: price 12.5, num 2 and unit "kg" give "12.5￥
			// x2kg". With it off the line is price per unit, for example "12.5/kg".
			if(showPreferentialPrice){
				if(items.get(position).getmDetail().getPreferentialPrice()==null){
					wgStuffImg.getTvInfo1().setText(items.get(position).getmDetail().getPrice()+"￥"+" x"+items.get(position).getNum()+items.get(position).getmDetail().getPrice_unit());
				}else{
					wgStuffImg.getTvInfo1().setText(items.get(position).getmDetail().getPreferentialPrice()+"￥"+" x"+items.get(position).getNum()+items.get(position).getmDetail().getPrice_unit());
				}
				
			}else{
				wgStuffImg.getTvInfo1().setText(items.get(position).getmDetail().getPrice()+"/"+items.get(position).getmDetail().getPrice_unit());
			}
			wgStuffImg.getTvInfo1().setTextColor(Color.WHITE);
			break;
		}
		
		wgStuffImg.getTvInfo1().setTextSize(appContext.getUiConfig().TEXT_SIZE_TINY);
		wgStuffImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
		// Cleared before loading so a recycled tile never shows the previous item's image; items
		// without face images stay blank.
		wgStuffImg.getIvBg().setImageBitmap(null);
		if(items.get(position).getmDetail().getFaceImg()!=null&&items.get(position).getmDetail().getFaceImg().size()>0){
			// LoadImgUtils builds the URL from the original image URL and the square tile size.
			imageLoader.displayImage(LoadImgUtils.getImgUrl(items.get(position).getmDetail().getFaceImg().get(0).getUrlOrg(), appContext.getUiConfig().SQUARE_IMG_SIZE, 0), wgStuffImg.getIvBg(), displayOptions, imageLoadListener);
		}
		return wgStuffImg;
	}

	private class GoodsFadeInListener extends SimpleImageLoadingListener {

		/**
		 * Holds the URLs this adapter has already animated; a null bitmap neither animates nor
		 * records its URL, and entries are never removed.
		 */
		final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
