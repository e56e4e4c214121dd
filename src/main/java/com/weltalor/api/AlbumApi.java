/*
 * Handles album requests for a circle. updateAlbum sends the added photo ids as given, joins the
 * deleted ids with commas, and replies under ACTION_ALBUM with progress shown.
 */
package com.weltalor.api;

import android.content.Context;
import android.text.TextUtils;

import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 圈子相册接口。
 */
public class AlbumApi extends ApiParser {

	private static AlbumApi instance;

	protected AlbumApi(Context context) {
		super(context);
	}

	public static synchronized AlbumApi getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumApi(context);
		}
		return instance;
	}

	/**
	 * 保存相册：photoIds为新增的图片，deletedPhotoIds为删除的图片id
	 */
	public void updateAlbum(String bbsId, String photoIds, List<String> deletedPhotoIds, HttpHelper httpHelper) {
		// A null list sends null, and an empty list becomes an empty string. For example, ["4",
		// "9"] becomes "4,9".
		post("bbs/updateBbsAlbum.d", new String[] { "bbsId", bbsId, "photoIds", photoIds, "deletedPhotoIds", deletedPhotoIds == null ? null : TextUtils.join(",", deletedPhotoIds) }, ACTION_ALBUM, null, true, httpHelper);
	}
}
