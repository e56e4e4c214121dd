/*
 * Base callback whose dispatch methods route upload events to overridable hooks; onComplete also
 * keeps the json so that getResult can return it later.
 */
package com.weltalor.network.callback;

/**
 * 文件上传的回调（在主线程调用）。子类按需重写：
 * onSuccess每传完一个文件调用一次（progress为已完成的比例0~1），
 * onComplete在全部上传成功后带着服务器返回的json调用，onFailure在上传失败时调用。
 */
public abstract class UploadCallback {

	/** 服务器返回的结果json */
	private String result;

	protected void onStart(int totalSize) {
	}

	protected void onProgress(int totalSize, int uploadedSize) {
	}

	protected void onSuccess(String url, float progress) {
	}

	protected void onComplete(String json) {
		this.result = json;
	}

	protected void onFailure(String json, int status, String url) {
	}

	public String getResult() {
		return result;
	}

	/** 分发进度事件 */
	public void dispatchProgress(int totalSize, int uploadedSize, String url) {
		onProgress(totalSize, uploadedSize);
		// Progress is uploadedSize / totalSize, so 3 of 4 gives 0.75; a total of zero or less
		// reports 1, which avoids a division by zero.
		onSuccess(url, totalSize <= 0 ? 1f : (float) uploadedSize / totalSize);
	}

	/** 分发完成事件 */
	public void dispatchComplete(String json) {
		onComplete(json);
	}

	/** 分发失败事件 */
	public void dispatchFailure(String json, int status, String url) {
		onFailure(json, status, url);
	}
}
