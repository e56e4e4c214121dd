/*
 * Entry screen of the media picker. It reads the maximum count, file suffix and media type from an
 * Object array in the extras, stores them in static fields that the other picker screens read, and
 * lists media folders built by ImgsSelectUtil.groupByFolder. Tapping a folder opens the image grid
 * or the plain file list with that folder's traversal. It finishes itself when showMessageDelayed
 * receives the images-selected or file-selected action name.
 */
package com.weltalor.view.ImgsSelect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgListView;

import java.util.List;

public class ImgsSelectFileListActivity extends ActivityBase implements AdapterView.OnItemClickListener, WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgListView listView;	
	private ImgsSelectUtil util;
	private FileListAdapter adapter;
	private List<ImgsSelectFileTraversal> files;
	private TextView loadingText;
	
	/**
	 * Static and shared by all picker screens; each onCreate here overwrites them, so the last
	 * picker opened sets the values for all of them.
	 */
	public static String fileSuffix = "jpg";
	public static int mediaType = 0;
	public static int maxCount = 0;
	
	
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.imgs_select_files_actionbar);
		actionBar.setTvLeft("返回");
		if (mediaType == 0) {
			actionBar.setTvTitle("选择图片");				
		} else if (mediaType == 1) {
			actionBar.setTvTitle("选择视频");				
		} else if (mediaType == 2) {
			actionBar.setTvTitle("选择音乐");				
		}
		actionBar.setOnActionBarListener(this);
		loadingText = (TextView) findViewById(R.id.tx_file_loading);
		listView = (WgListView) findViewById(R.id.imgs_select_files_list);				
		loadColorScheme();
	}
	@Override
	protected void initHomeWatcher(){
		super.initHomeWatcher();
		// The app directories are created before scanning.
		FileUtils.createPath(AppConstants.DIR_ROOT);
		FileUtils.createPath(AppConstants.DIR_TEMP);
		util = new ImgsSelectUtil(this);
		// The query depends on the static mediaType, so onCreate must have set it before this
		// runs.
		files = util.groupByFolder(fileSuffix);
		// With no folders the loading text stays visible and shows a not-found message, and the
		// adapter is still set with the empty list.
		if (files != null && files.size() > 0) {
			loadingText.setVisibility(View.GONE);
		} else {
			loadingText.setText("没有找到");
		}
		adapter = new FileListAdapter(this, files);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public void showMessageDelayed(String message) {
		super.showMessageDelayed(message);
		if (AppConstants.ACTION_IMAGES_SELECTED.equals(message)
				|| AppConstants.ACTION_FILE_SELECTED.equals(message)) {
			finish();
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		// Expected layout: [0] Integer maximum, [1] String suffix, [2] Integer media type. A
		// maximum of 0 becomes 1, so {0, "mp4", 1} allows one video.
		Object[] params = (Object[]) appContext.extras.get(extraKey);
		maxCount = (Integer) params[0];
		if (maxCount == 0) {
			maxCount = 1;
		}
		fileSuffix = (String) params[1];
		mediaType = (Integer) params[2];
		setContentView(R.layout.imgs_select_filelist);
		
		initViews();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Type 0 opens the image grid and types 1 or 2 open the file list, each given the tapped
		// folder's traversal; any other type does nothing.
		if (mediaType == 0) {
			openPageWithExtra(ImgsSelectActivity.class, AppConstants.EXTRA_TRAVERSAL, files.get(position));
		} else if (mediaType == 1 || mediaType == 2) {
			openPageWithExtra(FilesListActivity.class, AppConstants.EXTRA_TRAVERSAL, files.get(position));
		}
	}
}
