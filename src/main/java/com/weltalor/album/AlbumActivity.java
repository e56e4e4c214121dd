/*
 * Full-screen picture viewer that pages through images handed over in the application's shared
 * extras map. onCreate reads the start index and either an Img list or an ImgInfos list from the
 * Object array stored under the intent's album key. It builds one WgAlbumItem per picture, and
 * initViews wires the pager, index label and commit button. AlbumPagerAdapter picks a URL per page
 * and loads it through the image loader; its listener switches to GIF playback when the
 * disk-cached file is a GIF. A save dialog shared by all items calls onAccept, which copies the
 * cached file into the image directory and asks the media scanner to index it.
 */
package com.weltalor.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.album.utils.AlbumCache;
import com.weltalor.album.utils.GalleryViewPager;
import com.weltalor.album.utils.TouchImageView;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgAlbumItem;
import com.weltalor.view.widget.gif.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlbumActivity extends ActivityBase implements View.OnClickListener, DlgOkCancel.OnAcceptListener{
	/**
	 * When the start index equals this value, initViews hides the page counter and shows the
	 * commit button instead.
	 */
	public static int COMMIT_INDEX = -100;
	private String logTag2 = AlbumActivity.class.getSimpleName();
	private AppContext appContext2;
	private String dataKey;
	/**
	 * Start page, read from extras[0] and compared against COMMIT_INDEX.
	 */
	int currentIndex;
	private List<Img> imgList;
	private List<ImgInfos> imgInfosList;
	int totalCount;
	private GalleryViewPager galleryPager;
	private AlbumPagerAdapter pagerAdapter;
	TextView indexText;
	private ImageButton commitButton;
	/**
	 * Expected layout: [0] an Integer start index, [1] a List of Img or null, [2] a List of
	 * ImgInfos, used only when [1] is null.
	 */
	private Object[] extras;
	private Handler handler3 = new Handler();

	private DlgOkCancel dlgOkCancel;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader2;

	/**
	 * One page view per picture, created up front in onCreate and reused by the pager adapter for
	 * its position; the pager's count is this list's size.
	 */
	private List<WgAlbumItem> albumItems = new ArrayList<WgAlbumItem>();

	private void initViews() {
		galleryPager = (GalleryViewPager) findViewById(R.id.album_gallery_body);

		pagerAdapter = new AlbumPagerAdapter();
		galleryPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so destroyItem runs only
		// for pages further away.
		galleryPager.setOffscreenPageLimit(3);
		galleryPager.setCurrentItem(currentIndex);
		galleryPager.setOnPageChangeListener(new AlbumPageListener(this));
		indexText = (TextView) findViewById(R.id.album_gallery_index);
		// Shows a 1-based position, e.g. index 0 of 5 pictures gives "1 / 5".
		indexText.setText(currentIndex + 1 + " / " + totalCount);
		commitButton = (ImageButton) findViewById(R.id.album_gallery_commit);
		commitButton.setOnClickListener(this);
		if (currentIndex == COMMIT_INDEX) {
			indexText.setVisibility(View.GONE);
			commitButton.setVisibility(View.VISIBLE);
		} else {
			indexText.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.GONE);
		}
		// Runs after the items exist, so the overridden loadColorScheme can theme each of them.
		loadColorScheme();
	}

	@Override
	public void onAccept(int requestCode, int resultCode, Object data) {
		// data is used as the image URI. The saved copy comes from the loader's disk cache for
		// that URI, not from the bitmap on screen.
		String srcPath = (String)data;
		FileUtils.initPhotoFile();
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		File src = imageLoader2.getDiskCache().get(srcPath);
		try {
			String path;
			// URIs ending in gif keep a .gif extension and all others are saved as .jpg. The name
			// is built from elapsed realtime, e.g. "wk" + 123456 + ".jpg".
			if (srcPath.endsWith("gif")) {
				path = AppConstants.imageDir + "wk" +
						SystemClock.elapsedRealtime() + ".gif";
			} else {
				path = AppConstants.imageDir + "wk" +
						SystemClock.elapsedRealtime() + ".jpg";
			}

            FileUtils.copyFile(src, new File(path));

			ToastUtil.show(this, appContext2.getString(R.string.save_to_sd_success));

			//扫描sd卡，让其他应用也可以看到此变更
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(path)));
			sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(this, appContext2.getString(R.string.save_to_sd_fail));
		}
	}

	@Override
	protected void logDebug(Object msg) {
		// Each message goes both to this class's tag and to a shared tag, so it can be filtered
		// either way.
		Log.i(logTag2, logTag2 + "   " + msg);
		Log.i("Wukong", logTag2 + "    " + msg);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		for (int i = 0; i < albumItems.size(); i++) {
			albumItems.get(i).setTheme(colorScheme);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == commitButton) {
			Intent intent = new Intent();
			// Always returns the first image's local path under result code 33, whichever page is
			// showing; this needs the Img list, not the ImgInfos list.
			intent.putExtra("picturePath", imgList.get(0).getLocalFilePath());
			setResult(33, intent);
			// Posts AlbumFinishTask after 500 ms rather than finishing at once.
			handler3.postDelayed(new AlbumFinishTask(this), 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logTag2 = AlbumActivity.class.getSimpleName();

		// A recreated activity is closed right away instead of rebuilding the viewer.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}

		appContext2 = (AppContext) getApplicationContext();
		dataKey = getIntent().getStringExtra(AppConstants.albumKey);
		extras = (Object[]) appContext2.extras.get(dataKey);
		// Closes when there is no entry for the key or when the start index is missing.
		if (extras == null || extras.length == 0 || extras[0] == null) {
			finishSafely();
			return;
		}
		if (!(extras instanceof Object[])) {
			finishSafely();
			return;
		}

		currentIndex = (Integer) extras[0];
		// The Img list takes priority when both lists are present. If neither is present,
		// totalCount stays 0 and no pages are built.
		if (extras[1] != null) {
			imgList = (List<Img>) extras[1];
			totalCount = imgList.size();
		} else if (extras[2] != null) {
			imgInfosList = (List<ImgInfos>) extras[2];
			totalCount = imgInfosList.size();
		}

		setContentView(R.layout.activity_album);
		//保存图片对话框
		dlgOkCancel = new DlgOkCancel(this);
		dlgOkCancel.setAcceptListener(this);

		// Clears first so the pages always match this launch's pictures one to one.
		albumItems.clear();
		for (int i = 0; i < totalCount; i++) {
			WgAlbumItem albumItem = new WgAlbumItem(this);
			// Every item shares one save dialog, whose accept callback is onAccept.
			albumItem.setmDlgOkCancel(dlgOkCancel);
			albumItems.add(albumItem);
		}

		initViews();

		imageLoader2 = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
			.build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared album cache when the viewer goes away.
		AlbumCache.cache = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground ends the viewer, so it is never left stopped in the back stack.
		finish();
	}

	/**
	 * Pager adapter over the prebuilt albumItems. Each page returns its WgAlbumItem as the key
	 * object, which isViewFromObject compares by identity.
	 */
	private class AlbumPagerAdapter extends BasePagerAdapter {
		/**
		 * One listener serves all pages; it finds the page item through the Integer tag set in
		 * instantiateItem.
		 */
		private AlbumImageLoadListener loadListener = new AlbumImageLoadListener();
		@Override
		public void destroyItem(View container, int position, Object object) {
			logDebug("destroyItem --- " + position);
			// Clears both image views before detaching so their bitmaps are released. The item
			// stays in albumItems and is loaded again if the page returns.
			albumItems.get(position).albumBody.setImageBitmap(null);
			albumItems.get(position).gifView.setImageBitmap(null);
			((ViewPager) container).removeView(albumItems.get(position));
		}

		@Override
		public int getCount() {
			return albumItems.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For imgList the source order is: gif URL first, then the local file as a "file://"
			// URI, then the original URL. imgInfosList offers only the original URL.
			String imgUrl = null;
			if (imgList != null) {
				if (TextUtils.isEmpty(imgList.get(position).getGifUrl())) {
					if (TextUtils.isEmpty(imgList.get(position).getLocalFilePath())) {
						imgUrl = imgList.get(position).getUrlOrg();
					} else {
						imgUrl = "file://" + imgList.get(position).getLocalFilePath();
					}
				} else {
					imgUrl = imgList.get(position).getGifUrl();
				}
			} else {
				imgUrl = imgInfosList.get(position).getUrl_org();
			}
			if (imgUrl.endsWith(".gif")) {
				albumItems.get(position).albumBody.setVisibility(View.GONE);
				albumItems.get(position).gifView.setVisibility(View.VISIBLE);
				albumItems.get(position).gifView.setTag(position);
				imageLoader2.displayImage(imgUrl, albumItems.get(position).gifView, 
						displayOptions, loadListener);
			} else {
				albumItems.get(position).albumBody.setVisibility(View.VISIBLE);
				albumItems.get(position).gifView.setVisibility(View.GONE);
				albumItems.get(position).albumBody.setTag(position);
				imageLoader2.displayImage(imgUrl, albumItems.get(position).albumBody, 
						displayOptions, loadListener);
			}

			albumItems.get(position).setUrl(imgUrl);
			((ViewPager) container).addView(albumItems.get(position));
			return albumItems.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public class AlbumImageLoadListener extends SimpleImageLoadingListener {
			private Bitmap lastBitmap;
			/**
			 * Records URIs already shown, so the 500 ms fade-in plays only the first time each one
			 * loads; wrapped as a synchronized list.
			 */
			final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The Integer tag set in instantiateItem maps the loaded view back to its page
				// item.
				WgAlbumItem item = albumItems.get((Integer)view.getTag());
				if (loadedImage != null) {
					lastBitmap = loadedImage;
					boolean firstDisplay = !loadedUrls.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate((ImageView)view, 500);
						loadedUrls.add(imageUri);
					}

					// Checks the disk-cached file itself. It is played as an animation only when
					// its content type is image/gif and the URI ends in .gif; otherwise the
					// decoded bitmap is set on a TouchImageView.
					File originalFile = imageLoader2.getDiskCache().get(imageUri);
					if (originalFile != null) {
						if (ImageUtils.getImageType(originalFile) != null &&
								ImageUtils.getImageType(originalFile).equals("image/gif") && imageUri.endsWith(".gif")) {
							if (view instanceof GifView) {
								GifView gifView = (GifView) view;
								gifView.setVisibility(View.VISIBLE);
								try {
									InputStream inputStream = new FileInputStream(originalFile);
									// Clears the still frame the loader set, then streams the
									// cached file into the GIF player.
									gifView.setImageBitmap(null);
									gifView.setGifImage(inputStream);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						} else {
							if (view instanceof TouchImageView) {
								((TouchImageView) view).setImageBitmap(loadedImage);
							}
						}
					} else {
						// With no cached file, neither path runs and the user is asked to retry.
						ToastUtil.show(AlbumActivity.this, "获取图片失败，请重试");
					}
				}
				// The spinner is hidden whether or not a bitmap arrived.
				item.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure only hides the spinner; the view keeps whatever it showed before.
				WgAlbumItem item = albumItems.get((Integer)view.getTag());
				item.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
