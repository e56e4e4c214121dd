/*
 * Shows an image-and-text detail page for a PhotoInfos taken from the shared data cache. onCreate
 * loads the data, finds the views and builds imageOptions. loadImage, run from initHomeWatcher,
 * picks an image size that fits the body width and resizes the image view to keep its aspect
 * ratio. It then loads the image with the inherited loader and fills in the text.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class ImgAndTextAdActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private ImageView adImageView;
	private TextView detailsView;
	private PhotoInfos photoInfo;

	private DisplayImageOptions imageOptions;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_img_text_ad);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("详情");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.img_text_ad_body);
		// Colors are applied here, before the image and text views are found, since
		// loadColorScheme only touches the action bar and body.
		loadColorScheme();
		adImageView = (ImageView) findViewById(R.id.img_text_ad_img);
		detailsView = (TextView) findViewById(R.id.img_text_ad_text);
	}

	private void loadImage() {
		android.view.ViewGroup.LayoutParams params = adImageView
				.getLayoutParams();
		// Nothing is loaded, not even the text, when layout params are missing or the photo list
		// is null or empty.
		if (params != null && photoInfo.getPhotoList() != null
				&& photoInfo.getPhotoList().size() > 0) {
			String url = "";
			// Sizes are tried small, then mid, then original, and the first wider than two thirds
			// of the body width wins; the height is scaled to the full body width. With a body 900
			// wide the threshold is 600: small_w 400 fails, while mid at 800 by 600 passes and
			// sets the height to 900 * 600 / 800 = 675. If none passes, the height stays as laid
			// out and url stays empty.
			if (photoInfo.getPhotoList().get(0).getSmall_w() > bodyLayout
					.getWidth() * 2 / 3) {
				params.height = bodyLayout.getWidth()
						* photoInfo.getPhotoList().get(0).getSmall_h()
						/ photoInfo.getPhotoList().get(0).getSmall_w();

				adImageView.setLayoutParams(params);
				url = photoInfo.getPhotoList().get(0).getUrl_small();
			} else if (photoInfo.getPhotoList().get(0).getMid_w() > bodyLayout
					.getWidth() * 2 / 3) {
				params.height = bodyLayout.getWidth()
						* photoInfo.getPhotoList().get(0).getMid_h()
						/ photoInfo.getPhotoList().get(0).getMid_w();

				adImageView.setLayoutParams(params);
				url = photoInfo.getPhotoList().get(0).getUrl_mid();
			} else if (photoInfo.getPhotoList().get(0).getOrg_w() > bodyLayout
					.getWidth() * 2 / 3) {
				params.height = bodyLayout.getWidth()
						* photoInfo.getPhotoList().get(0).getOrg_h()
						/ photoInfo.getPhotoList().get(0).getOrg_w();
				adImageView.setLayoutParams(params);
				url = photoInfo.getPhotoList().get(0).getUrl_org();
			}
			imageLoader.displayImage(url, adImageView,
					imageOptions, imageLoadListener);
			detailsView.setText(photoInfo.getDetails());
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		loadImage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "ImgAndTextAdActivity";
			photoInfo = (PhotoInfos) appContext.dataCache.get(extraKey);
			setContentView(R.layout.activity_img_and_text_ad);
			initViews();
			// The loading, empty-URI and failure states each get a placeholder drawable, and
			// results are cached in memory and on disk.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_loading)
					.showImageForEmptyUri(R.drawable.bg_loading_error)
					.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		}

	}

}
