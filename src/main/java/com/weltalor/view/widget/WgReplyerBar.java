/*
 * Shows up to six round replier avatars in a right-aligned row, followed by a column of two
 * right-aligned text lines. initViews builds the six face slots and the text column once.
 * setmReplyersList then loads avatars into the leading slots through the shared Universal Image
 * Loader and clears the rest. FadeInListener plays a 500 ms fade the first time each URL finishes
 * loading in this bar, and later loads of that URL appear without it.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WgReplyerBar extends LinearLayout {

	private AppContext appContext;

	private Context context;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	private FadeInListener loadListener;

	private List<User> replyers = new ArrayList<User>();

	/**
	 * The six slots in on-screen order; getmFaces hands out this same list.
	 */
	private List<WgFace> faces = new ArrayList<WgFace>();

	/** 显示的头像数量 */
	private int faceCount;

	private LinearLayout textContainer;

	private TextView primaryText;

	private TextView secondaryText;

	public WgReplyerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgReplyerBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgReplyerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();

		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		// Padding is in raw pixels: 10 on the right and bottom.
		setPadding(0, 0, 10, 10);

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// Clears the memory cache of the process-wide loader each time a bar is built, not just
		// this bar's images.
		imageLoader.clearMemoryCache();
		loadListener = new FadeInListener();
		// Images are cached in memory and on disk and drawn with rounded corners whose radius
		// comes from round_img_0.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(context.getResources()
								.getInteger(R.integer.round_img_0))).build();

		faces.clear();
		// Exactly six slots are built here, matching the cap of 6 in setmReplyersList.
		for (int i = 0; i < 6; i++) {
			WgFace mWgFaceLayout = new WgFace(context, 3);
			faces.add(mWgFaceLayout);
			this.addView(mWgFaceLayout);
		}

		// One LayoutParams object is shared by both text views.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		params.gravity = Gravity.RIGHT;
		textContainer = new LinearLayout(context);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		primaryText = new TextView(context);
		primaryText.setLayoutParams(params);
		primaryText.setGravity(Gravity.RIGHT);
		primaryText.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL3);
		secondaryText = new TextView(context);
		secondaryText.setLayoutParams(params);
		secondaryText.setGravity(Gravity.RIGHT);
		secondaryText
				.setTextSize(appContext.getBaseInfos().TEXT_SIZE_SMALL);
		textContainer.addView(primaryText);
		textContainer.addView(secondaryText);
		this.addView(textContainer);
	}

	public List<WgFace> getmFaces() {
		return faces;
	}

	/**
	 * 显示回复者头像, 最多6个
	 * 
	 * @param list 回复者列表
	 */
	public void setmReplyersList(List<User> list) {
		replyers = list;
		// Only the first min(size, 6) slots load an image, e.g. 9 users gives 6 images. Slots past
		// the list size are cleared. A null list throws.
		faceCount = list.size();
		if (faceCount > 6) {
			faceCount = 6;
		}
		for (int i = 0; i < faceCount; i++) {
			WgFace mWgFaceLayout = faces.get(i);
			imageLoader.displayImage(list.get(i)
					.getUserFace().getUrlSmall(), mWgFaceLayout.getFace_iv(),
					displayOptions, loadListener);
		}
		for (int i = faceCount; i < faces.size(); i++) {
			ImageView unusedIv = faces.get(i).getFace_iv();
			// Cancelling before clearing stops a load still running for an earlier list from
			// filling a slot that is now unused.
			imageLoader.cancelDisplayTask(unusedIv);
			unusedIv.setImageDrawable(null);
		}
	}

	private class FadeInListener extends
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

		/**
		 * Remembers each URL this bar has already faded in; entries are only ever added.
		 */
		final List<String> shownUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gets no fade and is not remembered, so a later successful load of that
			// URL still fades.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUrls.add(imageUri);
				}
			}
		}
	}
}
