/*
 * Main-looper handler that draws upload progress on the create-post page. msg.what carries the
 * percent and msg.arg1 the upload stage.
 */
package com.weltalor.page.forum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 发帖上传进度：arg1 是阶段（1 语音，2 视频，3 音乐），what 是进度百分比；到 100 时收起进度条。
 */
public class UploadProgressHandler extends Handler {
	/**
	 * Index 0 is a placeholder, so only stages 1 to 3 set a title.
	 */
	private static final String[] STAGE_TITLES = { "", "正在上传语音", "正在上传视频", "正在上传音乐" };
	private final CreateForumPostActivity page;

	public UploadProgressHandler(CreateForumPostActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		int stage = msg.arg1;
		// The percent is clamped to 0..100. For example, 130 becomes 100 and hides the bar, and -5
		// shows 0%.
		int percent = Math.max(0, Math.min(100, msg.what));
		if (percent >= 100) {
			page.uploadProgressBar.setVisibility(View.GONE);
			return;
		}
		page.uploadProgressBar.setVisibility(View.VISIBLE);
		page.uploadProgressBlock.setVisibility(View.VISIBLE);
		// A stage outside 1..3 keeps whatever title was shown before.
		if (stage > 0 && stage < STAGE_TITLES.length) {
			page.uploadProgressTitle.setText(STAGE_TITLES[stage]);
		}
		page.uploadProgressPb.setMax(100);
		page.uploadProgressPb.setProgress(percent);
		page.uploadProgressIndex.setText(percent + "%");
		// The total-size hint is written only once fileSizeText has been set.
		if (page.fileSizeText != null) {
			page.uploadProgressHint.setText("共" + page.fileSizeText + "M");
		}
	}
}
