/*
 * Banner of images: a ViewPager holding one ImageView per image url, loaded through ImageLoader
 * over a loading placeholder. Every setter builds a url list and passes it to showUrls, which
 * swaps the list in, rebuilds the pages, jumps to page 0 and posts flipTask. flipTask advances one
 * page every FLIP_DELAY and wraps to the first; the running flag and the handler queue are the
 * shared state that release clears. Taps reach AdsBarListener with the page index read from the
 * image's tag.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.bean.MctAds;
import com.weltalor.bean.PhotoInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告条：一页一张图，每 4 秒翻到下一页，翻到最后一页后回到第一页。点图片时以页号通知
 * AdsBarListener。release 停止自动翻页。
 */
public class WgADsBar extends FrameLayout implements View.OnClickListener {

	/**
	 * Milliseconds before the first flip and between later flips.
	 */
	private static final long FLIP_DELAY = 4000;

	private ViewPager pager;
	private AdsPagerAdapter adapter;
	private List<String> urls = new ArrayList<String>();
	/**
	 * This may be shorter than the url list; pages past its end get no content description.
	 */
	private String[] titles;
	private AdsBarListener barListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * flipTask checks this, so it reposts itself only while flipping is on.
	 */
	private boolean running = false;
	private final Runnable flipTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one page there is nothing to flip, so the task ends and is not reposted
			// until the next showUrls.
			if (!running || urls.size() < 2) {
				return;
			}
			// With 3 pages and page 2 shown, (2 + 1) % 3 = 0, so the bar wraps to the first page.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size(), true);
			// The task reposts itself, so the single post from showUrls keeps flipping going.
			handler.postDelayed(this, FLIP_DELAY);
		}
	};

	public WgADsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgADsBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		pager = new ViewPager(getContext());
		adapter = new AdsPagerAdapter();
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Fixes the bar's width and height in pixels. */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// A view not yet added to a parent has no layout params, so new ones are made.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		setLayoutParams(params);
	}

	/** Shows one page per image url. */
	public void setAdsInfosList(String[] adsUrls) {
		List<String> list = new ArrayList<String>();
		// A null array throws NullPointerException here.
		for (String url : adsUrls) {
			list.add(url);
		}
		showUrls(list);
	}

	/** Shows one page per image url; the titles are read out as the pages' descriptions. */
	public void setAds(String[] images, String[] titles) {
		// Set before the pages are built, because instantiateItem reads titles. setAdsInfosList
		// leaves titles as they are.
		this.titles = titles;
		setAdsInfosList(images);
	}

	/** 同 setSize（各页面所用的名字） */
	public void setBarSize(int width, int height) {
		setSize(width, height);
	}

	/** Shows one page per merchant ad, using its image url. */
	public void setMctAds(List<MctAds> ads) {
		// Cleared so that titles from an earlier setAds do not describe these pages.
		titles = null;
		List<String> list = new ArrayList<String>();
		if (ads != null) {
			for (MctAds ad : ads) {
				list.add(ad.getAdvPic());
			}
		}
		showUrls(list);
	}

	/** Shows the current pages again from the first and restarts flipping. */
	public void refresh() {
		showUrls(urls);
	}

	/** Removes all pages and stops flipping. */
	public void clear() {
		// Stops flipping before the list empties, so no flip runs on an empty pager.
		release();
		urls = new ArrayList<String>();
		adapter.notifyDataSetChanged();
	}

	/** 同 release */
	public void stop() {
		release();
	}

	/** Shows one page per photo, using its head image. */
	public void setImgs(List<PhotoInfos> photos) {
		titles = null;
		List<String> list = new ArrayList<String>();
		if (photos != null) {
			for (PhotoInfos photo : photos) {
				list.add(photo.getHead_img());
			}
		}
		showUrls(list);
	}

	private void showUrls(List<String> list) {
		urls = list;
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		// Removing first keeps only one flip pending when showUrls runs repeatedly.
		handler.removeCallbacks(flipTask);
		running = true;
		handler.postDelayed(flipTask, FLIP_DELAY);
	}

	public void setWgADsBarListener(AdsBarListener listener) {
		barListener = listener;
	}

	/** Stops flipping; a later setImgs or setAdsInfosList starts it again. */
	public void release() {
		running = false;
		handler.removeCallbacks(flipTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task once the view leaves its window.
		release();
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (barListener != null) {
			// The tag is the page position set in instantiateItem.
			barListener.onAdClick((Integer) v.getTag());
		}
	}

	private class AdsPagerAdapter extends BasePagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new url list
			// replaces all images.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.bg_loading);
			imageView.setTag(position);
			if (titles != null && position < titles.length) {
				imageView.setContentDescription(titles[position]);
			}
			imageView.setOnClickListener(WgADsBar.this);
			String url = urls.get(position);
			// A null or empty url, or an ImageLoader not yet initialised, leaves the placeholder
			// showing.
			if (url != null && url.length() > 0 && ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(url, imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 点了第 position 张广告。各页面以不同的方法名接收：覆写其中一个即可，每个默认实现转给下一个名字。
	 */
	public interface AdsBarListener {
		/**
		 * The bar calls only onAdClick, and each default passes the position to the next name,
		 * ending in onIndexSelected, which does nothing. The first name in the chain that a
		 * listener overrides receives the tap.
		 */
		default void onAdClick(int position) {
			onBannerClick(position);
		}

		default void onBannerClick(int position) {
			openWork(position);
		}

		default void openWork(int position) {
			onItemAction(position);
		}

		default void onItemAction(int position) {
			onAdItemClick(position);
		}

		default void onAdItemClick(int position) {
			onIndexSelected(position);
		}

		default void onIndexSelected(int position) {
		}
	}
}
