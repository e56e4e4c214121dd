/*
 * Shows one image-and-text ad whose PhotoInfos is read from appGlobal.dataMap under dataKey on a
 * fresh start. onCreate builds the action bar, the themed body, the image and text views and the
 * image-loader options. initHomeWatcher then calls bindAdContent, which sizes the image from the
 * body width and hands the chosen URL to imageLoader. On a restored instance only restoreState
 * runs here, so this class leaves the views, photoInfos and imageOptions unset.
 */
package com.weltalor.page.noticeBoard;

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

// 图文广告
public class ImgAndTextAdActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener

{

	private ImageView adImage;
	private TextView detailText;

	private PhotoInfos photoInfos;

	private WgActionBar actionBar;
	private WgLlo body;

	/**
	 * Built once in onCreate: a loading drawable while fetching, an error drawable for an empty
	 * URI or a failed load, and memory plus disk caching.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "ImgAndTextAdActivity";

			photoInfos = (PhotoInfos) appGlobal.dataMap.get(dataKey);

			setContentView(R.layout.activity_img_and_text_ad);

			initViews();

			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_loading)
					.showImageForEmptyUri(R.drawable.bg_loading_error)
					.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_img_text_ad);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("详情");
		actionBar.setOnActionBarListener(this);

		body = (WgLlo) findViewById(R.id.img_text_ad_body);

		// Runs only after actionBar and body are found, because loadColorScheme uses both.
		loadColorScheme();

		adImage = (ImageView) findViewById(R.id.img_text_ad_img);
		detailText = (TextView) findViewById(R.id.img_text_ad_text);

	}

	/**
	 * Uses only the first photo. The first size among small, mid and original whose width exceeds
	 * two thirds of the body width is chosen. The image height becomes body width times that
	 * size's height over its width, multiplied before dividing. Example: body 900 px gives a
	 * threshold of 600; small at 480 wide fails, mid at 720x540 passes, so the height is
	 * 900*540/720 = 675 and the mid URL is used. Nothing is bound if the image has no layout
	 * params or the photo list is null or empty.
	 */
	private void bindAdContent() {

		ViewGroup.LayoutParams lps = adImage.getLayoutParams();
		if (lps != null && photoInfos.getPhotoList() != null
				&& photoInfos.getPhotoList().size() > 0) {

			// If no size is wide enough, the URL stays as set here and the height keeps whatever
			// the layout gave it.
			String imgUrl = "";

			// 选用宽度超过容器 2/3 的最小尺寸图片，并按比例设置高度
			if (photoInfos.getPhotoList().get(0).getSmall_w() > body
					.getWidth() * 2 / 3) {
				lps.height = body.getWidth()
						* photoInfos.getPhotoList().get(0).getSmall_h()
						/ photoInfos.getPhotoList().get(0).getSmall_w();
				adImage.setLayoutParams(lps);
				imgUrl = photoInfos.getPhotoList().get(0).getUrl_small();
			} else if (photoInfos.getPhotoList().get(0).getMid_w() > body
					.getWidth() * 2 / 3) {
				lps.height = body.getWidth()
						* photoInfos.getPhotoList().get(0).getMid_h()
						/ photoInfos.getPhotoList().get(0).getMid_w();
				adImage.setLayoutParams(lps);
				imgUrl = photoInfos.getPhotoList().get(0).getUrl_mid();
			} else if (photoInfos.getPhotoList().get(0).getOrg_w() > body
					.getWidth() * 2 / 3) {
				lps.height = body.getWidth()
						* photoInfos.getPhotoList().get(0).getOrg_h()
						/ photoInfos.getPhotoList().get(0).getOrg_w();
				adImage.setLayoutParams(lps);
				imgUrl = photoInfos.getPhotoList().get(0).getUrl_org();

			}

			imageLoader.displayImage(imgUrl, adImage, imageOptions,
					imageLoadingListener);

			detailText.setText(photoInfos.getDetails());
		}

		
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Binding reads body.getWidth(), so the sizing depends on the body having been laid out by
		// the time this runs.
		bindAdContent();

	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		body.setBgColor(themeColors[3]);
	}

}
