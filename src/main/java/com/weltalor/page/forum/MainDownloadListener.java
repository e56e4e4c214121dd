/*
 * Download listener for the main activity. It ignores progress, shows a toast with the file name
 * on completion, and shows a plain retry message on error; errorNo is not shown.
 */
package com.weltalor.page.forum;

import com.weltalor.global.ToastUtil;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;

/**
 * 主界面的下载回调：完成和失败时提示用户。
 */
public class MainDownloadListener implements DownloadListener {
	private final WkMainActivity page;

	public MainDownloadListener(WkMainActivity page) {
		this.page = page;
	}

	@Override
	public void onProgress(DownloadProgress progress) {
	}

	@Override
	public void onComplete(DownloadProgress progress) {
		ToastUtil.show(page, "下载完成：" + progress.getFile().getName());
	}

	@Override
	public void onError(DownloadProgress progress, int errorNo) {
		ToastUtil.show(page, "下载失败，请重试");
	}
}
