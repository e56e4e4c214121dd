/*
 * Displays a set of images full screen, one per page, with pinch zoom and a row of dots showing
 * the current page. onCreate reads an IntentMsgInfos from the app's intent cache under extraKey
 * and checks the start position. It then builds one ImgItemView per image up front and hands that
 * list to ImgPagerAdapter. The adapter starts each image load when it attaches a page, and
 * onBitmapLoaded puts the decoded bitmap into its view. onDestroy clears every page's bitmap
 * through the same list the adapter holds.
 */
package com.weltalor.page.imgprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPageIndex;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class ActivityImgsBrowser extends ActivityBase implements View.OnClickListener, View.OnLongClickListener, WgActionBar.ActionBarListener
{
	private ViewPager viewPager;
	private ImgPagerAdapter pagerAdapter;
	private DlgOkCancel dlgSave;// Long click to save image
	private DisplayImageOptions displayOptions;
	private ImageViewTouch currentImageView;
	/**
	 * Created once in onCreate; onBitmapLoaded passes it with each bitmap only when it is not the
	 * identity, otherwise null.
	 */
	private Matrix imageMatrix;

	/**
	 * Received intent object
	 */
	private IntentMsgInfos intentMsg;
	private FrameLayout rootLayout;
	private String tag = "ActivityImgsBrowser";
	private int requestCode = 110000;
	/**
	 * One view per page, in the same order as the image list. setItems hands this same list object
	 * to the adapter, so clearing it in onDestroy also empties the adapter.
	 */
	private List<ImgItemView> itemViews = new ArrayList<ImgItemView>();
	private List<Img> imgs = new ArrayList<Img>();
	private List<ImgInfos> imgInfos = new ArrayList<ImgInfos>();
	int startPosition = 0;
	WgPageIndex pageIndex;
	/**
	 * Taken from imgs when present, otherwise from imgInfos. It stays 0 when onCreate leaves
	 * early.
	 */
	private int pageCount = 0;
	Bitmap currentBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated instance finishes instead of rebuilding its pages.
		if (savedInstanceState != null)
		{
			finishSafely();
		} else
		{
			tag = "ActivityImgsBrowser";
			displayOptions = new DisplayImageOptions.Builder()//
					.cacheInMemory(false).cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
			rootLayout = new FrameLayout(this);
			setContentView(rootLayout);

			/**
			 * Intent data passed through the intent cache
			 */
			intentMsg = (IntentMsgInfos) appContext.intentCache.get(extraKey);
			if (intentMsg == null)
			{
				ToastUtil.show(this, appContext.getString(R.string.data_wrong));
				logDebug("ActivityImgsBrowser empty error.");
				finishSafely();
			} else
			{
				imgs = intentMsg.getmImgs();
				imgInfos = intentMsg.getmImgInfos();
				startPosition = intentMsg.getPosition();

				// Passes when either list exists and has an entry at startPosition. With 3 images,
				// position 2 passes and position 3 fails, unless the other list is long enough.
				if (!(imgs != null && imgs.size() > startPosition || imgInfos != null && imgInfos.size() > startPosition))
				{
					ToastUtil.show(this, appContext.getString(R.string.data_wrong));
					appContext.log("图片信息有误");
					finishSafely();
					return;
				}

				viewPager = new ViewPager(this);
				rootLayout.addView(viewPager);

				pagerAdapter = new ImgPagerAdapter();
				viewPager.setAdapter(pagerAdapter);

				// imgs takes precedence over imgInfos, in the same order instantiateItem uses to
				// pick the url, so page count and urls come from the same list.
				if (imgs != null)
				{
					pageCount = imgs.size();
				} else if (imgInfos != null)
				{
					pageCount = imgInfos.size();
				}

				// Build the ImageView to be displayed
				for (int i = 0; i < pageCount; i++)
				{
					ImgItemView imgItem = new ImgItemView(this);
					imgItem.setOnLongClickListener(this);

					itemViews.add(imgItem);
				}
				// The items go in before setCurrentItem so the adapter count already covers
				// startPosition.
				pagerAdapter.setItems(itemViews);
				viewPager.setCurrentItem(startPosition);
				// Keeps one page on each side attached; pages further away go through destroyItem
				// and are re-attached later from itemViews.
				viewPager.setOffscreenPageLimit(1);
				viewPager.setOnPageChangeListener(new ImgPageChangeListener(this));

				// 设置当前浏览的导航点
				pageIndex = new WgPageIndex(this, true);
				pageIndex.setPageSize(pageCount);
				pageIndex.setDotBg(startPosition);

				// 初始化index导航点的位置和边距
				FrameLayout.LayoutParams indexPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// Both side margins use the same dimension, so the centred dots have equal insets.
				indexPara.bottomMargin = getPixelOffset(R.dimen.wg_index_margin_bottom);
				indexPara.leftMargin = getPixelOffset(R.dimen.wg_index_margin_left);
				indexPara.rightMargin = getPixelOffset(R.dimen.wg_index_margin_left);

				pageIndex.setLayoutParams(indexPara);
				rootLayout.addView(pageIndex);

				if (imageMatrix == null)
				{
					imageMatrix = new Matrix();
				}

			}
		}

	}

	@Override
	public void OnActionBarClick(View target)
	{

	}

	@Override
	protected void initHomeWatcher()
	{
		super.initHomeWatcher();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// pagerAdapter is still null when onCreate finished early, so there are no pages to
		// release.
		if (pagerAdapter != null)
		{
			for (int i = 0; i < pageCount; i++)
			{
				// pageCount equals itemViews.size() here, because one view was added per page.
				itemViews.get(i).getImageView().setImageBitmap(null);
				itemViews.get(i).imageView = null;
			}
			itemViews.clear();
			// Notifies the pager that the count is now 0.
			pagerAdapter.setItems(itemViews);

			// currentImageView is the view from the most recent instantiateItem, which can be a
			// preloaded neighbour rather than the visible page. The bitmap is detached before it
			// is recycled.
			currentImageView.setImageBitmap(null);
			if (currentBitmap != null)
			{
				currentBitmap.recycle();
				currentBitmap = null;
			}
		}
	}

	/**
	 * Each position maps to a fixed, pre-built ImgItemView. Instantiating a page re-attaches that
	 * view and starts its image load again.
	 */
	class ImgPagerAdapter extends BasePagerAdapter
	{
		private List<ImgItemView> itemViews = new ArrayList<ImgItemView>();
		private int currentPosition = 0;

		private ImgPagerAdapter()
		{
		}

		/**
		 * Stores the caller's list itself, not a copy.
		 */
		private void setItems(List<ImgItemView> views)
		{
			itemViews = views;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(itemViews.get(position));
		}

		@Override
		public int getCount()
		{
			return itemViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// Records the position most recently instantiated, which with preloading may not be
			// the visible page. postPrimaryMessage here is matched by postSecondaryMessage in
			// onBitmapLoaded.
			currentPosition = position;
			postPrimaryMessage();

			// Stays empty when both lists are null.
			String url = "";
			if (imgs != null)
			{
				url = imgs.get(position).getUrlOrg();
			} else if (imgInfos != null)
			{
				url = imgInfos.get(position).getUrl_org();
			}

			currentImageView = itemViews.get(position).getImageView();
			// Clears the previous bitmap so a re-attached page does not show stale content while
			// the new load runs.
			currentImageView.setImageBitmap(null);
			currentImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
			imageLoader.displayImage(url, currentImageView, displayOptions, imageLoadListener);
			currentImageView.setSingleTapListener(new SingleTapListener(ActivityImgsBrowser.this));
			currentImageView.setDoubleTapListener(new DoubleTapListener(ActivityImgsBrowser.this));
			currentImageView.setOnDrawableChangedListener(new DrawableChangedListener(ActivityImgsBrowser.this));
			// Setting the listener on the inner image view as well as the page frame sends long
			// presses on the image to onLongClick.
			currentImageView.setOnLongClickListener(ActivityImgsBrowser.this);

			((ViewPager) container).addView(itemViews.get(position));
			return itemViews.get(position);
		}

	}

	// ************************* Long click pops up a dialog asking whether to save the picture ****************************
	@Override
	public boolean onLongClick(View v)
	{
		// Created on the first long press and reused afterwards.
		if (dlgSave == null)
		{
			dlgSave = new DlgOkCancel(this);
			dlgSave.setResultListener(new SaveImageResultListener(this));
		}
		dlgSave.showText(appContext.saveDlgIconRes, "保存当前照片到手机？", 0, 0);
		// Returns false, so the long click is reported as not consumed.
		return false;
	}

	// ********************************* Touchable ImageView page item ************************************
	private class ImgItemView extends FrameLayout
	{
		private ImageViewTouch imageView;

		public ImgItemView(Context context)
		{
			super(context);
			// Inflated without a parent and then added to this frame; the layout's root must be a
			// LinearLayout that contains image_touch.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_image_view, null);
			imageView = (ImageViewTouch) layout.findViewById(R.id.image_touch);

			addView(layout);
		}

		public ImageViewTouch getImageView()
		{
			return imageView;
		}
	}

	// ************* Get the current Bitmap *******************
	@Override
	public void onBitmapLoaded(View imageView, Bitmap bitmap)
	{
		super.onBitmapLoaded(imageView, bitmap);
		postSecondaryMessage();

		// Only the visible page's bitmap becomes currentBitmap. On page 2, a load finishing for
		// page 3 fills page 3's view but leaves currentBitmap unchanged.
		int current = viewPager.getCurrentItem();
		if (current < itemViews.size() && itemViews.get(current).getImageView() == imageView)
		{
			currentBitmap = bitmap;
		}
		((ImageViewTouch) imageView).setImageBitmap(bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1);
	}

	@Override
	public void onClick(View v)
	{

	}

}
