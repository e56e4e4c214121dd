/*
 * Deletes cache files on a background thread for one of four type codes and, once that work is
 * done, toasts on the page. Image and temp folders plus the image loader's disk cache go for
 * images, the chat and media subfolders of cacheDir go for their types, and every branch runs for
 * type 3. onPreExecute and onPostExecute bracket the work with the page's primary and secondary
 * messages. The in-memory image cache is cleared afterwards, on the main thread.
 */
package com.weltalor.page.setting;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.FileUtils;

/**
 * 后台清除缓存：3 全部，4 聊天，5 图片，6 影音。
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {
	private static final int CLEAN_ALL = 3;
	private static final int CLEAN_CHAT = 4;
	private static final int CLEAN_IMG = 5;
	private static final int CLEAN_MEDIA = 6;
	private final SettingActivity page;
	private final int type;

	public ClearCacheTask(SettingActivity page, int type) {
		this.page = page;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		page.postPrimaryMessage();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (type == CLEAN_ALL || type == CLEAN_IMG) {
			FileUtils.delAllFile(AppConstants.IMAGE_CACHE_DIR);
			FileUtils.delAllFile(AppConstants.TEMP_DIR);
			ImageLoader.getInstance().clearDiskCache();
		}
		if (type == CLEAN_ALL || type == CLEAN_CHAT) {
			FileUtils.delAllFile(AppConstants.cacheDir + "chat/");
		}
		if (type == CLEAN_ALL || type == CLEAN_MEDIA) {
			FileUtils.delAllFile(AppConstants.cacheDir + "media/");
		}
		// For a full clean, the whole cacheDir is emptied after its chat and media subfolders have
		// already been cleared.
		if (type == CLEAN_ALL) {
			FileUtils.delAllFile(AppConstants.cacheDir);
		}
		// Only the four known codes count as cleaned, so an unknown type deletes nothing and shows
		// no toast.
		return type >= CLEAN_ALL && type <= CLEAN_MEDIA;
	}

	@Override
	protected void onPostExecute(Boolean cleaned) {
		page.postSecondaryMessage();
		// Same types as the disk clear above, so type 5 drops both the disk copies and the
		// in-memory bitmaps.
		if (type == CLEAN_ALL || type == CLEAN_IMG) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		if (cleaned) {
			ToastUtil.show(page, "缓存已清除");
		}
	}
}
