package com.weltalor.activity.post;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.weltalor.logic.PublishManager;

import java.util.ArrayList;

/**
 * Hands the post to PublishManager: text, images and, for a voice post, the recording with its
 * length in seconds. A post into a group is card type 105, any other 0.
 */
class PostRunnable implements Runnable {

	final CreatePostActivity activity;

	PostRunnable(CreatePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String groupId = activity.groupInfo != null ? String.valueOf(activity.groupInfo.getGroupId()) : "";
		String groupName = activity.groupInfo != null ? activity.groupInfo.getGroupName() : "";
		String recordPath = activity.hornBlock.getRecordPath();
		int length = TextUtils.isEmpty(recordPath) ? 0 : recordSeconds(recordPath);
		PublishManager.getInstance(activity.context).publishVoice(activity.groupInfo != null ? 105 : 0,
				activity.inputText.getText().toString(), new ArrayList<String>(activity.imagePaths), length,
				recordPath, groupId, groupName, activity.allowGroup, activity.allowSchool,
				activity.groupInfo != null ? 1 : 0);
	}

	private int recordSeconds(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : (int) Math.max(1, Long.parseLong(duration) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (java.io.IOException e) {
				// nothing left to free
			}
		}
	}
}
