/*
 * Posts the music and video library requests. Two paged list calls each use their own request code
 * and carry the load mode as the tag. Two delete calls attach the deleted item itself as the tag
 * and turn the progress flag on.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.VideoInfos;
import com.weltalor.global.HttpHelper;

/**
 * 音乐、视频云列表接口。
 */
public class MusicService extends ApiParser {

	private static MusicService instance;

	protected MusicService(Context context) {
		super(context);
	}

	/**
	 * Created lazily on the first call, and later Contexts are ignored; synchronized stops
	 * concurrent first calls from building two instances.
	 */
	public static synchronized MusicService getInstance(Context context) {
		if (instance == null) {
			instance = new MusicService(context);
		}
		return instance;
	}

	public void getMusicList(String pageNo, int loadMode, HttpHelper httpHelper) {
		// Music lists use request code 1232 and video lists use 1233, so the two results are told
		// apart by code; loadMode is the tag and progress is off.
		post("music/getMusicList.d", new String[] { "pageNo", pageNo }, 1232, loadMode, false, httpHelper);
	}

	public void getVideoList(String pageNo, int loadMode, HttpHelper httpHelper) {
		post("music/getVideoList.d", new String[] { "pageNo", pageNo }, 1233, loadMode, false, httpHelper);
	}

	/**
	 * 从音乐库删除一首音乐，tag 为该音乐
	 */
	public void deleteMusic(MusicInfos music, int requestCode, HttpHelper httpHelper) {
		// music must be non-null because its id is read; the id goes out as a decimal string, and
		// the caller chooses the request code.
		post("music/deleteMusic.d", new String[] { "musicId", String.valueOf(music.getId()) }, requestCode, music, true, httpHelper);
	}

	/**
	 * 从视频库删除一个视频，tag 为该视频
	 */
	public void deleteVideo(VideoInfos video, int requestCode, HttpHelper httpHelper) {
		post("music/deleteVideo.d", new String[] { "videoId", String.valueOf(video.getId()) }, requestCode, video, true, httpHelper);
	}
}
