/*
 * Shows one folder's images in a grid for multi-selection, with a horizontal strip of previews for
 * the picked ones. The chosen paths live in appContext.selectedPaths, which this screen, its item
 * listener and the preview remove handler all change. The title shows that list's size over
 * ImgsSelectFileListActivity.maxCount. initHomeWatcher builds the grid adapter from fileTraversal
 * and sets it on gridView, so both must already be set by onCreate.
 */
package com.weltalor.view.ImgsSelect;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgGridView;
import com.weltalor.view.widget.WgLlo;

import java.io.FileNotFoundException;
import java.util.HashMap;

public class ImgsSelectActivity extends ActivityBase implements WgActionBar.OnActionBarListener {
	
	private WgLlo bodyLayout;
	
	WgActionBar actionBar;
	private HorizontalScrollView previewScroll;
	private WgGridView gridView;
	private ImgsSelectAdapter adapter;
	LinearLayout selectedLayout;	
	DisplayImageOptions displayOptions;
	ImgsSelectFileTraversal fileTraversal;

	private ImgsSelectUtil util;
	private int selectedCount = 0;
	/**
	 * Maps an image path to its preview view in selectedLayout, so a removal can find the view by
	 * path.
	 */
	HashMap<String, View> selectedViews = new HashMap<String, View>();
	
	/**
	 * Built at field initialization, before onCreate, and handed this activity so it can reach the
	 * selection state.
	 */
	private ImgsSelectAdapter.ItemSelectListener selectListener = new ImgsSelectItemListener(this);

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_llo_left:
				onBackPressed();
				break;
			case R.id.action_bar_llo_right:
				// The broadcast carries no payload; the chosen paths stay in
				// appContext.selectedPaths, which this branch does not clear, unlike
				// onBackPressed.
				sendBroadcastAction(AppConstants.ACTION_IMAGES_SELECTED, (Object) null);
				finish();
				break;
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.imgs_select_actionbar);
		actionBar.setTvLeft("返回");
		// This placeholder is overwritten below with the real count, e.g. 2 paths already chosen
		// and a maximum of 9 show "2/9".
		actionBar.setTvTitle("0/" + ImgsSelectFileListActivity.maxCount);
		actionBar.setTvRight("确定");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.imgs_select_body);
		gridView = (WgGridView) findViewById(R.id.imgs_select_gv);
		// Three density-independent pixels are converted to pixels, e.g. a density of 2.0 gives 6.
		gridView.setVerticalSpacing((int) (3 * appContext.getDisplayMetrics().density));
		previewScroll = (HorizontalScrollView) findViewById(R.id.imgs_select_preview);
		selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		
		selectedCount = appContext.selectedPaths.size();
		actionBar.setTvTitle(appContext.selectedPaths.size() + "/" + ImgsSelectFileListActivity.maxCount);

		loadColorScheme();
	}
	
	public ImageView createImageView(String selectedImage, int id, CheckBox tag) throws FileNotFoundException {
		// The preview is a square 10 px smaller than the strip's measured height, e.g. 110 px
		// gives 100 by 100, so the strip must already be measured.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(previewScroll.getMeasuredHeight() - 10, previewScroll.getMeasuredHeight() - 10);
		ImageView imageView = new ImageView(this);
		param.leftMargin = (int) (2 * appContext.getDisplayMetrics().density);
		param.rightMargin = (int) (2 * appContext.getDisplayMetrics().density);
		param.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(param);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Tapping a preview removes its image from the selection.
		imageView.setOnClickListener(new ImageRemoveListener(selectedImage, tag));
		return imageView;
	}
	
	private class ImageRemoveListener implements View.OnClickListener {
		private String imagePath;
		private CheckBox checkBox;
		
		public ImageRemoveListener(String path, CheckBox checkBox) {
			this.imagePath = path;
			this.checkBox = checkBox;
		}
		
		@Override
		public void onClick(View v) {
			// Unchecks the grid box, then removes the preview view, its map entry and its shared
			// path, and last refreshes the title so it shows the new count.
			checkBox.setChecked(false);
			selectedLayout.removeView(selectedViews.get(imagePath));
			selectedViews.remove(imagePath);
			appContext.selectedPaths.remove(imagePath);
			actionBar.setTvTitle(appContext.selectedPaths.size() + "/" + ImgsSelectFileListActivity.maxCount);
		}		
	}
	
	@Override
	protected void logDebug(Object o){
		// Each message is logged twice: under the activity's tag and under a fixed tag.
		Log.i(logTag, logTag + "   " + o);
		Log.i("Nimbus", logTag + "    " + o);
	}
	

	@Override
	protected void loadColorScheme() {	
		super.loadColorScheme();
		// Runs after the base scheme so this fixed color replaces whatever it set on the action
		// bar and body.
		actionBar.setBackgroundColor(-13617865);
		bodyLayout.setBgColor(-13617865);	
	}	

	@Override
	protected void initHomeWatcher(){
		super.initHomeWatcher();
		this.util = new ImgsSelectUtil(this);
		adapter = new ImgsSelectAdapter(this, fileTraversal.filePaths, selectListener);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Backing out discards the whole selection, including paths chosen before this screen
		// opened.
		appContext.selectedPaths.clear();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes instead of rebuilding.
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}

		// Set before any logDebug call so messages carry this screen's tag.
		logTag = "ImgsSelectActivity";	
		
		setContentView(R.layout.imgs_select_photo_grally);

		// Must be set before initHomeWatcher builds the grid adapter from its paths.
		fileTraversal = (ImgsSelectFileTraversal) appContext.extras.get(extraKey);
		
		initViews();
		
		// Image loading shows placeholder drawables while loading and on an empty or failed URI,
		// and caches images in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Closes the screen without clearing the selection, unlike onBackPressed.
	 */
	public void tobreak(View v){
		finish();
	}
}
