/*
 * Uploads all the local images a new post needs in one batch. doInBackground compresses the post
 * images, video cover, music cover and promotion images into files and records in targets which
 * Img each file belongs to. The callback maps the returned images back by position and writes
 * cover JSON onto the video and music info. continueChain then picks the next upload or sends the
 * post. Each failure clears isSending and shows a toast.
 */
package com.weltalor.page.forum;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.bean.Img;
import com.weltalor.bean.PromotionInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;
import com.weltalor.page.imgprocess.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时上传图片：帖子的本地图片、视频或音乐的封面、活动的封面和投票项图片，压缩后一次上传，
 * 按顺序把返回的地址放回原处，然后继续上传视频、音乐、语音或直接发帖。
 */
public class ImgUpload extends AsyncTask<Void, Void, List<File>> {
	private final CreateForumPostActivity page;
	/** 与待上传文件一一对应的图片对象，上传后写回地址 */
	private final List<Img> targets = new ArrayList<Img>();
	/** 待上传文件中哪些是视频封面、音乐封面（下标） */
	private int videoCoverIndex = -1, musicCoverIndex = -1;

	public ImgUpload(CreateForumPostActivity page) {
		this.page = page;
	}

	/**
	 * Compresses the path (with "file:/" removed) into a JPEG in TEMP_IMAGE_DIR. If compression
	 * fails it falls back to the original file when that exists; otherwise it returns null and the
	 * caller skips that image.
	 */
	private File compressed(String localPath, int index) {
		String src = localPath.replace("file:/", "");
		// The index keeps names apart when several files get the same millisecond; for example the
		// third file at time T becomes post_T_2.jpg.
		String dest = AppConstants.TEMP_IMAGE_DIR + "post_" + System.currentTimeMillis() + "_" + index + ".jpg";
		if (ImageCompressor.compress(src, dest)) {
			return new File(dest);
		}
		File original = new File(src);
		return original.exists() ? original : null;
	}

	@Override
	protected List<File> doInBackground(Void... params) {
		// files and targets only grow together, and only when a file is produced, so index i in
		// both lists refers to the same image.
		List<File> files = new ArrayList<File>();
		// Post images without a local path are skipped and keep their current values.
		for (Img img : page.postInfo.getImgs()) {
			if (!TextUtils.isEmpty(img.getLocalFilePath())) {
				File f = compressed(img.getLocalFilePath(), files.size());
				if (f != null) {
					files.add(f);
					targets.add(img);
				}
			}
		}
		String videoCover = page.postInfo.getVideoInfos().getVideoImgLocalPath();
		if (!TextUtils.isEmpty(videoCover)) {
			File f = compressed(videoCover, files.size());
			if (f != null) {
				// Records the position this cover will take before adding it; for example, after
				// two post images the video cover gets index 2.
				videoCoverIndex = files.size();
				files.add(f);
				// Covers get a fresh placeholder Img because their URL is written onto the video
				// info, not onto a post image.
				targets.add(new Img());
			}
		}
		String musicCover = page.postInfo.getMusicInfos().getMusicImgLocalPath();
		if (!TextUtils.isEmpty(musicCover)) {
			File f = compressed(musicCover, files.size());
			if (f != null) {
				musicCoverIndex = files.size();
				files.add(f);
				targets.add(new Img());
			}
		}
		PromotionInfos promotion = page.postInfo.getPromotionInfos();
		// Promotion images are collected only when the promotion exists and has a non-empty title.
		if (promotion != null && !TextUtils.isEmpty(promotion.getTitle())) {
			for (Img img : promotion.getImgList()) {
				if (!TextUtils.isEmpty(img.getLocalFilePath())) {
					File f = compressed(img.getLocalFilePath(), files.size());
					if (f != null) {
						files.add(f);
						targets.add(img);
					}
				}
			}
		}
		return files;
	}

	@Override
	protected void onPostExecute(List<File> files) {
		// An empty list ends the send here, whether no image had a local path or every file was
		// missing.
		if (files.isEmpty()) {
			page.isSending = false;
			page.postSecondaryMessage();
			ToastUtil.show(page, "图片不存在，请重新选择");
			return;
		}
		// All files go in one request; the callback relies on the response order matching this
		// list.
		page.dataCache.uploadFiles(files, true, null, new ImgUploadCallback());
	}

	/**
	 * Picks the next step in order. A type 2 post whose video has id 0 and a local path uploads
	 * the video. A type 3 post under the same conditions uploads the music. Otherwise a speech
	 * path triggers the voice upload, and with none the post is sent directly.
	 */
	private void continueChain() {
		if (page.postInfo.getPostType() == 2 && page.postInfo.getVideoInfos().getId() == 0
				&& !TextUtils.isEmpty(page.postInfo.getVideoInfos().getVideoLocalPath())) {
			page.uploadVideo();
		} else if (page.postInfo.getPostType() == 3 && page.postInfo.getMusicInfos().getId() == 0
				&& !TextUtils.isEmpty(page.postInfo.getMusicInfos().getMusicLocalPath())) {
			page.uploadMusic();
		} else if (!TextUtils.isEmpty(page.postInfo.getSpeechLocalPath())) {
			page.uploadVoice();
		} else {
			page.sendPost();
		}
	}

	private class ImgUploadCallback extends UploadCallback {
		@Override
		protected void onComplete(String json) {
			super.onComplete(json);
			List<Img> uploaded = page.dataCache.parseUploadedImgs(json);
			// Fewer returned images than targets cannot be mapped by position, so this counts as a
			// failure; extra returned images are ignored.
			if (uploaded == null || uploaded.size() < targets.size()) {
				onFailure(json, -1, null);
				return;
			}
			Gson gson = new Gson();
			for (int i = 0; i < targets.size(); i++) {
				Img target = targets.get(i);
				Img done = uploaded.get(i);
				target.setUrlOrg(done.getUrlOrg());
				target.setUrlMid(done.getUrlMid());
				// Clearing the local path marks the Img as uploaded.
				target.setLocalFilePath("");
				// For a cover entry, the uploaded Img is also serialized as a one-element JSON
				// list into the video or music image URL, and the local cover path is cleared.
				if (i == videoCoverIndex) {
					List<Img> cover = new ArrayList<Img>();
					cover.add(done);
					page.postInfo.getVideoInfos().setVideoImgUrl(gson.toJson(cover));
					page.postInfo.getVideoInfos().setVideoImgLocalPath("");
				} else if (i == musicCoverIndex) {
					List<Img> cover = new ArrayList<Img>();
					cover.add(done);
					page.postInfo.getMusicInfos().setMusicImgUrl(gson.toJson(cover));
					page.postInfo.getMusicInfos().setMusicImgLocalPath("");
				}
			}
			// Only type 0 posts rebuild imgsStr, now from images that carry the uploaded URLs.
			if (page.postInfo.getPostType() == 0) {
				page.postInfo.setImgsStr(gson.toJson(page.postInfo.getImgs()));
			}
			continueChain();
		}

		@Override
		protected void onFailure(String json, int status, String url) {
			page.isSending = false;
			page.postSecondaryMessage();
			ToastUtil.show(page, "图片上传失败，请重试");
		}
	}
}
