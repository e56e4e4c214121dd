/*
 * Full-screen pager over a list of images passed in through appContext.pageExtras. onCreate reads
 * an IntentMsgInfos and uses its imgs list when that is non-null, otherwise its imgInfos list. It
 * builds one ImgItemView per entry up front and hands them to ImgPagerAdapter, which re-adds the
 * prebuilt view on each instantiate and starts an ImgLoadTask for that position. Page changes
 * update currentIndex and the "n/total" label. A tap on a photo closes the activity, and a long
 * press opens a save confirmation. ImageLoadCallback hides the progress overlay of the page named
 * by the view's tag and swaps in a GIF read from the disk cache.
 */
package com.weltalor.view.widget.ImgsViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.gif.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImgsViewerActivity extends ActivityBase implements ViewPager.OnPageChangeListener,
View.OnLongClickListener{

	private IntentMsgInfos msgInfos;
	// imgs
	List<Img> imgs;
	List<ImgInfos> imgInfos;
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private ViewPager viewPager;
	private TextView indexView;
	private DlgOkCancel dlg;
	/**
	 * One view per image, in adapter position order; createPage and both load callbacks index into
	 * this list directly.
	 */
	List<ImgItemView> itemViews = new ArrayList<ImgItemView>();
	/**
	 * Set from the starting position only in the imgInfos branch; onPageSelected overwrites it on
	 * every page change.
	 */
	int currentIndex = 0;
	private com.weltalor.view.widget.ImgsViewer.ImgsViewerActivity.ImgPagerAdapter adapter;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	ImageLoadCallback loadCallback;
	
	@Override
	protected void onBitmapLoaded(android.view.View imgView, Bitmap data) {
		super.onBitmapLoaded(imgView, data);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		FileUtils.createPath(AppConstants.APP_DIR);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		onBackPressed();
	};

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// A restored instance is finished rather than rebuilt, so the extras lookup below runs
		// only on a fresh launch.
		if (b != null) {
			finishSafely();
		} else {
			this.logTag = "ImgsViewerActivity";
			// 初始化固定控件
			msgInfos = (IntentMsgInfos) appContext.pageExtras.get(extraKey);
			imgs = msgInfos.getmImgs();
			imgInfos = msgInfos.getmImgInfos();
			setContentView(R.layout.activity_imgs_viewer);
			viewPager = (HackyViewPager) findViewById(R.id.imgs_viewer);
			indexView = (TextView) findViewById(R.id.imgs_viewer_index);
			adapter = new ImgPagerAdapter();

			// 初始化item
			itemViews.clear();
			// imgs wins whenever it is non-null; getCount and onPageSelected repeat the same
			// choice, so all three must stay in step.
			if (imgs != null) {
				for (int i = 0; i < imgs.size(); i++) {
					ImgItemView itemView = new ImgItemView(ImgsViewerActivity.this);
					itemView.getPhotoView().setOnLongClickListener(ImgsViewerActivity.this);
					itemView.getPhotoView().setOnClickListener(this);
					itemViews.add(itemView);
				}
				// Caps retained neighbours at 3 per side: 2 images give a limit of 2, and 10
				// images give 3. Pages further away are destroyed and later re-added from
				// itemViews, with a fresh load task.
				if (imgs.size() > 3) {
					viewPager.setOffscreenPageLimit(3);
				} else {
					viewPager.setOffscreenPageLimit(msgInfos.getmImgs().size());
				}
				// The int sum runs before the string concatenation, so position 0 of 5 images
				// reads "1/5".
				indexView.setText(msgInfos.getPosition() + 1 + "/" + imgs.size());
			} else {
				for (int i = 0; i < imgInfos.size(); i++) {
					ImgItemView itemView = new ImgItemView(ImgsViewerActivity.this);
					itemView.getPhotoView().setOnLongClickListener(ImgsViewerActivity.this);
					itemView.getPhotoView().setOnClickListener(this);
					itemViews.add(itemView);
				}
				if (imgInfos.size() > 3) {
					viewPager.setOffscreenPageLimit(3);
				} else {
					viewPager.setOffscreenPageLimit(imgInfos.size());
				}
				currentIndex = msgInfos.getPosition();
				indexView.setText(msgInfos.getPosition() + 1
						+ "/" + imgInfos.size());
			}
			// The adapter is set before setCurrentItem so that the start position exists. The
			// listener is attached afterwards, so that initial jump does not reach onPageSelected.
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(msgInfos.getPosition());
			viewPager.setOnPageChangeListener(this);
			// 初始化imageviewloader
			loadCallback = new ImageLoadCallback();
			displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_loading)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each page's bitmap and GIF data before dropping the views.
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).getPhotoView().setImageBitmap(null);
			itemViews.get(i).getPhotoView().setGifImage(new byte[0]);
		}
		itemViews.clear();
	}

	/**
	 * Screen-sized frame with a progress layout underneath a PhotoView.
	 */
	class ImgItemView extends FrameLayout {

		private LayoutInflater inflater;

		// widgets
		private RelativeLayout progressLayout;
		private PhotoView photoView;

		public ImgItemView(Context context) {
			super(context);

			// 初始化布局
			inflater = LayoutInflater.from(context);
			// Height excludes the status bar: a 1080x1920 screen with a 60px status bar gives
			// 1080x1860.
			setLayoutParams(new LayoutParams(appContext.getBaseInfos().scrW,
					appContext.getBaseInfos().scrH
							- appContext.getBaseInfos().statusBarH));
			progressLayout = (RelativeLayout) inflater.inflate(
					R.layout.wg_progress_layout, null);
			addView(progressLayout);
			photoView = new PhotoView(context);
			photoView.setGifImageType(GifView.GifImageType.COVER);
			photoView.setViewSize(appContext.getBaseInfos().scrW,
					appContext.getBaseInfos().scrH
							- appContext.getBaseInfos().statusBarH);
			photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			addView(photoView);
		}

		public PhotoView getPhotoView() {
			return photoView;
		}

		/**
		 * Null guard for the overlay before toggling it.
		 */
		public void setProgressVisible(boolean isShown) {
			if (progressLayout != null) {
				progressLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Pager adapter that never creates views; it only attaches and detaches the prebuilt ones in
	 * itemViews.
	 */
	class ImgPagerAdapter extends BasePagerAdapter {

		private ImgPagerAdapter() {
		}

		ImgsViewerActivity activity() {
			return ImgsViewerActivity.this;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in itemViews so it can be re-added when the page
			// comes back into range.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgs != null ? imgs.size()
					: imgInfos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return this.createPage(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Runs on every instantiate, including re-instantiation after destroyItem, so a returning
		 * page loads again. The thread pool executor lets several pages load at once instead of
		 * queueing on AsyncTask's serial default.
		 */
		public View createPage(ViewGroup container, int position) {
			container.addView(itemViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			new ImgLoadTask(this, position).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "" });
			return itemViews.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the label one-based, like the initial text in onCreate.
		currentIndex = position;
		if (imgs != null) {
			indexView.setText(position + 1 + "/"
					+ imgs.size());
		}else{
			indexView.setText(position + 1 + "/"
					+ imgInfos.size());
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
	}

	@Override
	public boolean onLongClick(View v) {
		// The dialog is built once and reused, and its accept action is bound to this activity.
		if (dlg == null) {
			dlg = new DlgOkCancel(this);
			dlg.setAcceptListener(new SavePhotoListener(this));
		}
		dlg.showText(appContext.userType, "保存当前照片到手机？",0,0);
		// Returning true consumes the long press, so the click handler that closes the viewer does
		// not fire as well.
		return true;
	}
	public class ImageLoadCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Expects the view's tag to hold the page index as an Integer; any other tag makes
			// this cast throw.
			int position = (Integer) view.getTag();
			if (itemViews != null && itemViews.size() > 0
					&& itemViews.size() >= position) {
				itemViews.get(position).setProgressVisible(false);
			}
			// For non-GIF URIs the loader's bitmap stays as displayed. For GIFs the bitmap is
			// cleared and the cached file is streamed into the view instead.
			if (loadedImage != null) {
				PhotoView v = (PhotoView) view;
				if(imageUri.endsWith("gif")){
					File file = imageLoader.getDiskCache().get(imageUri);
					try {
						FileInputStream inputStream = new FileInputStream(file);
						v.setImageBitmap(null);
						v.setGifImage(inputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A completed load with no bitmap is reported to the user as a failed download of
				// the original image.
				ToastUtil.show(ImgsViewerActivity.this, "原图下载失败");
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			// Hides the overlay only for an index inside the list, then always shows the failure
			// toast.
			int position = (Integer) view.getTag();
			if (position < itemViews.size()) {
				itemViews.get(position).setProgressVisible(false);
			}
			ToastUtil.show(ImgsViewerActivity.this, "原图下载失败");
		}

	}

}
