/*
 * Horizontally scrolling strip of square image cells: the scroll view pads itself by the app's
 * image gap and holds a single GridView, whose adapter builds WgGvItem cells. Each cell's image
 * view is filled by the shared Universal Image Loader instance from the image's mid-size URL. The
 * display options give rounded corners and placeholder drawables for loading, an empty URI and
 * failure. A listener fades a URL in only the first time it finishes loading.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.bean.Img;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向图片预览
 */
public class WgHorView extends HorizontalScrollView {

	private String TAG = "WgHorView";
	private AppContext appContext;

	private GridView gridView;
	private ImageAdapter adapter;
	private List<Img> imageList = new ArrayList<Img>();

	private Context context;

	public WgHorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgHorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgHorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// The cast requires the application object to be an AppContext; any other Application
		// class throws ClassCastException here.
		appContext = (AppContext) this.context.getApplicationContext();
		setPadding(appContext.getBaseInfos().GAP_IMG,
				appContext.getBaseInfos().GAP_IMG,
				appContext.getBaseInfos().GAP_IMG,
				appContext.getBaseInfos().GAP_IMG);
		// The grid is the only child added, and a HorizontalScrollView takes one direct child, so
		// any further content has to go inside the grid.
		gridView = new GridView(this.context);
		gridView.setHorizontalSpacing(appContext.getBaseInfos().GAP_IMG);
		
		adapter = new ImageAdapter(this.context);
		gridView.setAdapter(adapter);
		addView(gridView);
	}

	private final class ImageAdapter extends BaseListAdapter {
		/**
		 * Cell edge length in pixels, read once when the adapter is built; every cell is a square
		 * of this size.
		 */
		private int gridItemSize = appContext.getBaseInfos().SQUARE_IMG_IN_3_SIZE;
		private List<Img> images = new ArrayList<Img>();
		private int count = 0;

		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;
		private ImageLoadListener displayListener;
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// This clears the loader's whole memory cache, not only this strip's images, each time
			// a WgHorView is constructed.
			imageLoader.clearMemoryCache();
			displayListener = new ImageLoadListener();
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(com.weltalor.R.drawable.bg_loading) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(com.weltalor.R.drawable.bg_loading_empty) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(com.weltalor.R.drawable.bg_loading_error) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(context.getResources()
							.getInteger(R.integer.wg_corner)))
					.build();// 创建配置过得DisplayImageOption对象
		}

		@Override
		public int getCount() {
			return count;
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
			WgGvItem gridItem;
			// A recycled cell is reused as it comes, keeping the size and scale type it got when
			// it was created; only its image is loaded again.
			if (convertView == null) {
				gridItem = new WgGvItem(context);
				gridItem.setImageSize(gridItemSize, gridItemSize);
				gridItem.getiView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				gridItem = (WgGvItem) convertView;
			}
			// position indexes images, so the value getCount reports must not exceed
			// images.size(), or get throws IndexOutOfBoundsException.
			imageLoader.displayImage(images.get(position).getUrlMid(),
					gridItem.getiView(), displayOptions, displayListener);
			return gridItem;
		}

		private class ImageLoadListener extends SimpleImageLoadingListener {
			/**
			 * Holds every URL that has already been faded in, for the life of the adapter, so a
			 * recycled cell that shows the same URL again appears without the fade.
			 */
			final List<String> loadedUrls = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedBitmap) {
				if (loadedBitmap != null) {
					ImageView imageView = (ImageView) view;
					// When a URL finishes for the first time, contains is false, so the view fades
					// in over 500 ms and the URL is recorded; later loads of that URL skip both
					// steps.
					boolean firstDisplay = !loadedUrls.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						loadedUrls.add(imageUri);
					}
				}
			}
		}
	}
}
