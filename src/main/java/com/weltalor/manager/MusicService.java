package com.weltalor.manager;

import android.content.Context;

/**
 * 音乐、视频云端库接口，视频库页以这个名字使用。
 */
public class MusicService extends com.weltalor.api.MusicService {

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
}
