package com.weltalor.api;

import android.content.Context;

import com.weltalor.global.HttpHelper;

/**
 * 音乐、视频云列表接口。
 */
public class MusicService extends ApiParser {

	private static MusicService instance;

	protected MusicService(Context context) {
		super(context);
	}

	public static synchronized MusicService getInstance(Context context) {
		if (instance == null) {
			instance = new MusicService(context);
		}
		return instance;
	}

	public void getMusicList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("music/getMusicList.d", new String[] { "pageNo", pageNo }, 1232, loadMode, false, httpHelper);
	}

	public void getVideoList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("music/getVideoList.d", new String[] { "pageNo", pageNo }, 1233, loadMode, false, httpHelper);
	}
}
