/*
 * Runs on the main thread when the album's new photos finish uploading. The reply's
 * comma-separated URLs become Img entries, which are saved together with the ids of photos marked
 * for deletion.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册新照片上传完成：把上传后的地址连同要删除的照片一起保存到相册。
 */
public class AlbumUploadCallback extends Handler {
	private final ManageAlbumActivity page;

	public AlbumUploadCallback(ManageAlbumActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		String urls = msg.getData().getString(ResponseParser.RESPONSE_PARAMS_STRING);
		// An empty reply counts as a failed upload: postSecondaryMessage is called, a toast is
		// shown and nothing is saved.
		if (TextUtils.isEmpty(urls)) {
			page.postSecondaryMessage();
			ToastUtil.show(page, "照片上传失败，请重试");
			return;
		}
		List<Img> uploaded = new ArrayList<Img>();
		for (String url : urls.split(",")) {
			Img img = new Img();
			img.setUrlOrg(url);
			uploaded.add(img);
		}
		page.albumService.saveAlbum(uploaded, page.deletedPhotoIds, page.httpHelper);
	}
}
