/*
 * Lets the current user edit a photo album in a three-column grid, capped at 12 images by the add
 * button: images can be removed, or added from the media picker or from one returned path, and
 * changes are submitted when the save dialog is confirmed. The list is seeded from
 * AppConstants.selectedImgs in onCreate, then replaced by the loadAlbum response on port 800, and
 * a pull-down reloads it. Confirming compresses each locally picked image into numbered temp files
 * and uploads them; if no image was added, it sends only the ids of removed photos. A response on
 * port 900 copies the list back to AppConstants.selectedImgs, broadcasts a user refresh and closes
 * the page.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterAlbum;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.api.RequestManager;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManageAlbumActivity extends ActivityBase implements
		AdapterAlbum.ImageActionListener, DlgOkCancel.OnOkListener,
		WgActionBar.ActionBarListener, PullToRefreshView.RefreshListener {
	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private PullToRefreshView refreshView;
	private GridView gridView;
	private Button addButton;

	private AdapterAlbum albumAdapter;
	/**
	 * Working list shown in the grid. Entries picked on this device carry a local path prefixed
	 * with "file:/" and have no photo id.
	 */
	List<Img> imgList = new ArrayList<Img>();

	private int imgCount;
	private int imgWidth;

	RequestManager albumService;
	private DlgOkCancel saveDialog;
	private List<Img> initialImgs = null;
	/**
	 * Compressed copies of the local images, rebuilt on each confirm and handed to the upload.
	 */
	private List<File> tempFiles = new ArrayList<File>();
	/**
	 * Photo ids of removed images that came with an id. They are collected here so the save
	 * request can send them.
	 */
	List<String> deletedPhotoIds = new ArrayList<String>();

	/**
	 * True from onHeaderRefresh until the next response, so onResult knows it must close the pull
	 * header with a success or failure state.
	 */
	private boolean refreshing = false;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_manage_album);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("管理我的相册");
		actionBar.setTvRight("提交");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.manage_album_body);
		refreshView = (PullToRefreshView) findViewById(R.id.manage_album_pulltorefresh_view);
		refreshView.setPullEnabled(true, false);
		refreshView.setOnHeaderRefreshListener(this);
		gridView = (GridView) findViewById(R.id.manage_album);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(appContext.getBaseInfos().GAP_IMG * 2);
		addButton = (Button) findViewById(R.id.manage_album_add_img);
		addButton.setOnClickListener(this);

		loadColorScheme();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
		addButton.setBackgroundResource(colorScheme[2]);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left: {
			onBackPressed();
			break;
		}
		case R.id.action_bar_llo_right:
			// do update
			String msgString = "系统正在保存相册";
			// Confirming this dialog calls onOk, which does the actual save.
			saveDialog.showWithThemes(colorScheme, msgString, 0, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	public void onImageAction(int position, int action) {
		// Action 1 removes the image at the position; other action codes are ignored here.
		if (action == 1) {
			Img img = imgList.get(position);
			// Images picked locally have no photo id, so removing them from the list is enough and
			// nothing is recorded for the server.
			if (!TextUtils.isEmpty(img.getPhotoId())) {
				deletedPhotoIds.add(img.getPhotoId());
			}
			imgList.remove(position);
			albumAdapter.setImgList(imgList);
			addButton.setText("添加图片  (" + imgList.size() + "/12)");
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Three columns need four gaps: two at the edges and two between. For example, a width of
		// 1080 and a gap of 12 give (1080 - 48) / 3 = 344.
		imgWidth = (refreshView.getWidth() - getPixelOffset(R.dimen.img_gap) * 4) / 3;
		albumAdapter = new AdapterAlbum(this);
		albumAdapter.setListener(this);
		albumAdapter.setImageSize(imgWidth);
		gridView.setAdapter(albumAdapter);
		imgCount = imgList.size();
		// An empty seed list starts a visible header refresh; otherwise the seeded images are
		// shown right away.
		if (imgCount == 0) {
			refreshView.headerRefreshing();
		} else {
			albumAdapter.setImgList(imgList);
			addButton.setText("添加图片  (" + imgList.size() + "/12)");
		}

		// The dialog is created once and reused on later calls.
		if (saveDialog == null) {
			saveDialog = new DlgOkCancel(ManageAlbumActivity.this);
			saveDialog.setOkListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == addButton) {
			if (imgList.size() < 12) {
				// Cleared first so that showMessageDelayed adds only the keys returned by this
				// pick.
				appContext.recentKeys.clear();
				// Asks the picker for the remaining slots only; with 9 images it may return at
				// most 3.
				showMediaMenu(actionBar, 2, 12 - imgList.size(), 1);
			} else {
				ToastUtil.showToast(this, appContext
						.getString(R.string.upload_imgs_maximum_12));
			}
		}
	}

	@Override
	public void showMessageDelayed(String action) {
		super.showMessageDelayed(action);
		if (AppConstants.pickedImgsAction.equals(action)) {
			if (appContext.recentKeys != null && appContext.recentKeys.size() > 0) {
				for (int i = 0; i < appContext.recentKeys.size(); i++) {
					// The "file:/" prefix marks a local image; onOk strips it again before
					// compressing.
					String key = "file:/" + appContext.recentKeys.get(i);

					Img img = new Img();
					img.setLocalFilePath(key);
					imgList.add(img);
					albumAdapter.setImgList(imgList);
					addButton.setText("添加图片  (" + imgList.size() + "/12)");
				}
			}
		}
	}

	@Override
	public void onTextAction(String text, int imgsType) {
		super.onTextAction(text, imgsType);

		String key = "file:/" + text;

		Img img = new Img();
		img.setLocalFilePath(key);
		imgList.add(img);
		albumAdapter.setImgList(imgList);
		addButton.setText("添加图片  (" + imgList.size() + "/12)");
	}

	@Override
	public void onResult(String json, int port, Object object) {
		// Runs for every response, pairing with the postPrimaryMessage in onOk, including on
		// failures.
		postSecondaryMessage();
		ResultBaseNew result = dataCache.parseResult(json);
		// A null parse result is treated as a network failure, and a pending pull refresh is
		// closed as failed.
		if (result == null) {
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefresh(false);
			}
			ToastUtil.showToast(this, appContext
					.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefresh(false);
			}
			ToastUtil.showToast(this, result.getMsg());
		} else {
			if (result.getCode().equals(
					appContext
							.getString(R.string.network_request_success_code))) {
				if (refreshing) {
					refreshing = false;
					refreshView.finishRefresh(true);
				}
				// Only a response with the success code reaches the base handler.
				super.onResult(json, port, object);
			}
		}
	}

	@Override
	public void onOk(int requestCode, int type) {
		// save
		postPrimaryMessage();
		// Old temp files are removed because file numbering restarts at 0 on every save.
		FileUtils.deleteDirectory("wukong/temp/");
		FileUtils.createPath(AppConstants.tempDir);

		tempFiles.clear();
		int fileIndex = 0;
		for (int i = 0; i < imgList.size(); i++) {
			Img img = imgList.get(i);
			// Images without a local path are already on the server and are not uploaded again.
			if (!TextUtils.isEmpty(img.getLocalFilePath())) {
				String filePath = img.getLocalFilePath().replace("file:/", "");

				// Names follow the order of local images only: with [server, local, local] the
				// files are 0.jpg and 1.jpg.
				String toPath = AppConstants.tempDir + fileIndex + ".jpg";
				ImageCompressor.compress(filePath, toPath);
				File file = new File(toPath);
				tempFiles.add(file);
				fileIndex++;
			}
		}

		if (tempFiles.size() > 0) {
			dataCache.uploadFiles(tempFiles, true, null,
					new AlbumUploadCallback(ManageAlbumActivity.this));
		} else if (deletedPhotoIds.size() > 0) {
			// No new files to upload, so only the removals are sent, with a null list of new
			// images.
			albumService.saveAlbum((List) null, deletedPhotoIds,
					httpHelper);
		} else {
			// Nothing was added or removed, so the progress message is closed straight away.
			postSecondaryMessage();
			ToastUtil.showToast(this,
					appContext.getString(R.string.didnot_modify_anything));
		}
	}

	@Override
	public void onSecondaryEvent(String json, int port, Object object) {
		super.onSecondaryEvent(json, port, object);
		// Port 800 carries the album list, which replaces the working list and the shared copy.
		if (port == 800) {
			List<Img> uncomImgs = dataCache.parseImgList(json);
			imgList.clear();
			imgList.addAll(uncomImgs);
			albumAdapter.setImgList(imgList);

			AppConstants.selectedImgs.clear();
			AppConstants.selectedImgs.addAll(imgList);
			addButton.setText("添加图片  (" + imgList.size() + "/12)");
		} else if (port == 900) {
			AppConstants.selectedImgs.clear();
			AppConstants.selectedImgs.addAll(imgList);
			sendBroadcastAction(AppConstants.userRefreshAction, "");
			ToastUtil.showToast(this,
					appContext.getString(R.string.update_album_success));
			finish();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshing = true;
		albumService.loadAlbum(appContext.getCurrentUser().getId(), httpHelper);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed instead of being rebuilt from saved state.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "ManageAlbumActivity";
			setContentView(R.layout.activity_mng_album);
			initViews();
			albumService = RequestManager.getInstance(this);
			// Shows known images immediately while loadAlbum fetches the current list.
			imgList.addAll(AppConstants.selectedImgs);
			albumService.loadAlbum(appContext.getCurrentUser().getId(),
					httpHelper);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
