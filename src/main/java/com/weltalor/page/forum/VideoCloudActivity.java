/*
 * Lets the user pick a video from their cloud library or delete one. Tapping a row returns that
 * video to the caller under result code 351 and closes the screen. A long press opens a confirm
 * dialog that carries the video as payload, and a successful reply to request 1234 then removes
 * that video from the list. The list page is built in initViews, and initHomeWatcher asks it for
 * data.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.VideoInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.api.MusicService;
import com.weltalor.page.ActivitySearch;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;

public class VideoCloudActivity extends ActivitySearch implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, WgActionBar.ActionBarListener {

	private String[] menuItems = { "关于" };

	private PageVideoCouldList videoList;

	MusicService videoCloudManager;

	private DlgOkCancel okCancelDialog;

	@Override
	public void onActionBarItemClick(int position, int id) {
		super.onActionBarItemClick(position, id);
		switch (id) {
		case 0:
			openPage(HowToUseMediaCouldActivity.class);
			break;
		}

	}

	@Override
	public void onResult(String response, int requestCode, Object requestObject) {
		super.onResult(response, requestCode, requestObject);

		// A null parse means the response could not be read, so a generic failure toast is shown.
		// A reply whose code is not the success code shows the server's own message instead.
		ResultBaseNew result = resultParser.parse(response);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		}

		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(VideoCloudActivity.this, result.getMsg());
			return;
		}

		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {

			switch (requestCode) {
			case 1234:
				// requestObject is cast to VideoInfos, so any other object sent under code 1234
				// would throw ClassCastException.
				VideoInfos video = (VideoInfos) requestObject;
				videoList.removeVideo(video);
				break;
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		// The search bar is hidden; only the search layout's body container is used, to hold the
		// video list.
		searchBar.setVisibility(View.GONE);
		actionBar.setTvTitle("我的视频库");
		actionBar.setTvRight("");
		actionBar.setOnActionBarListener(this);

		videoList = new PageVideoCouldList(this);
		videoList.listView.setOnItemClickListener(this);
		videoList.listView.setOnItemLongClickListener(this);
		videoList.init();
		searchBody.addView(videoList);

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		menuPopup.setMenuItems(menuItems);

		// videoList is created in initViews, so requesting here relies on that having already run.
		videoList.requestVideoList();
		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setAcceptListener(new DeleteVideoListener(this));
		videoCloudManager = MusicService.getInstance(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		logTag = "VideoCloudActivity";

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("video", videoList.videoList.get(position));
		setResult(351, data);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also fire and close the
		// screen.
		okCancelDialog.showTextWithPayload(colorScheme, "确定删除该资源文件？", 0, 0, videoList.videoList.get(position));
		return true;
	}
}
