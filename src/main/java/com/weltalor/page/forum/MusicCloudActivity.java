/*
 * Shows the user's cloud music list with the inherited search bar hidden. Tapping an item returns
 * its MusicInfos to the caller under result code 341 and closes the page, while a long press opens
 * a delete confirmation that carries the item as its payload. The list view is built in initViews,
 * while the list request, the delete dialog and MusicService are set up later in initHomeWatcher.
 * A successful response on port 1235 removes the MusicInfos passed with it from the list.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivitySearch;
import com.weltalor.api.MusicService;
import com.weltalor.view.popup.DlgOkCancel;

public class MusicCloudActivity extends ActivitySearch implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PageMusicCouldList musicCloudList;
	/**
	 * Single menu option; its index 0 is the one onOptionSelected handles.
	 */
	private String[] tipItems = { "关于" };
	private DlgOkCancel deleteDialog;

	MusicService musicService;

	@Override
	public void onOptionSelected(int typeCode, int optionIndex) {
		super.onOptionSelected(typeCode, optionIndex);
		if (optionIndex == 0) {
			openPage(HowToUseMediaCouldActivity.class);
		}
	}

	@Override
	public void onResult(String json, int port, Object object) {
		super.onResult(json, port, object);
		ResultBaseNew result = dataCache.parseResult(json);
		if (result == null) {
			ToastUtil.showToast(this,
					appContext.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(this, result.getMsg());
		} else {
			if (result.getCode().equals(
					appContext
							.getString(R.string.network_request_success_code))) {
				// Port 1235 carries the MusicInfos that was deleted as its object, so the list
				// drops that exact entry.
				if (port == 1235) {
					MusicInfos musicInfos = (MusicInfos) object;
					musicCloudList.removeMusic(musicInfos);
				}
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		searchBar.setVisibility(View.GONE);
		actionBar.setTvTitle("我的音乐库");
		actionBar.setTvRight("");

		musicCloudList = new PageMusicCouldList(this);
		musicCloudList.listView.setOnItemClickListener(this);
		musicCloudList.listView.setOnItemLongClickListener(this);
		// Listeners are attached before init so that taps on the first rows are handled.
		musicCloudList.init();
		searchBody.addView(musicCloudList);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		actionMenu.setOptions(tipItems);

		musicCloudList.requestMusicList();

		deleteDialog = new DlgOkCancel(this);
		// The listener receives the MusicInfos given as payload when the dialog is shown on long
		// press.
		deleteDialog.setAcceptListener(new DeleteConfirmListener(this));
		musicService = MusicService.getInstance(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "MusicCloudActivity";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// The position indexes musicList directly, so the adapter rows must match that list's
		// order.
		data.putExtra("music", musicCloudList.musicList.get(position));
		setResult(341, data);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		deleteDialog.showTextWithPayload(colorScheme, "确定删除该资源文件？", 0, 0,
				musicCloudList.musicList.get(position));
		// Returning true consumes the long press, so onItemClick does not also fire and close the
		// page.
		return true;
	}
}
