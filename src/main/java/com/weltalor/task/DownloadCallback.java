package com.weltalor.task;

/**
 * AudioDownloadTask 的结果，在主线程回调。
 */
public interface DownloadCallback {

	/** 文件已完整保存到 savePath */
	void onDownloadSuccess(String savePath);

	/** 下载失败，savePath 上不留半截文件 */
	void onDownloadFailed(String savePath);
}
