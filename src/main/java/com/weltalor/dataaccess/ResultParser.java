/*
 * Extends the api ResultParser with a singleton that can also be made without a context, a static
 * parse that pre-parses post lists, and uploadFiles, which adapts the base upload callback to the
 * smaller UploadListener.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ResultBaseNew;

import java.io.File;
import java.util.List;

/**
 * 接口数据的解析（帖子、商家、个人版块）。
 */
public class ResultParser extends com.weltalor.api.ResultParser {

	private static ResultParser instance;

	protected ResultParser(Context context) {
		super(context);
	}

	public static synchronized ResultParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResultParser(context);
		} else if (instance.context == null && context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 解析返回结果；帖子列表的返回（data里有forumList）另把解析好的帖子放进json，供列表页取用
	 */
	public static ResultBaseNew parse(String json) {
		ResultBaseNew result = parseResult(json);
		// A plain substring test for the quoted word "forumList" in the data text; on a match the
		// parsed ForumInfos list is stored on the result with setJson.
		if (result != null && result.getData() != null && result.getData().contains("\"forumList\"")) {
			result.setJson(parseDataList(json, "forumList", ForumInfos.class));
		}
		return result;
	}

	/**
	 * 只做解析时使用
	 */
	public static synchronized ResultParser getInstance() {
		if (instance == null) {
			// Starts with a null context until a getInstance(Context) call fills it in.
			instance = new ResultParser(null);
		}
		return instance;
	}

	/**
	 * 文件上传的进度与结果（主线程）
	 */
	public interface UploadListener {
		/** 已上传upLoadSize（共allFileSize）字节 */
		void onProgress(int allFileSize, int upLoadSize);

		/** 上传结束，result为服务器返回的json（失败时为失败的返回，可能为null） */
		void onComplete(String result);
	}

	public void uploadFiles(List<File> files, boolean isImage, Object tag, final UploadListener listener) {
		upload(files, isImage, tag, new UploadResultListener() {
			@Override
			public void onProgress(int total, int uploaded, String url) {
				// The url given with each progress step is not passed on.
				listener.onProgress(total, uploaded);
			}

			@Override
			public void onComplete(String json) {
				listener.onComplete(json);
			}

			@Override
			public void onFailure(String json, int status) {
				// A failure also ends in onComplete with the failure json, and the status is
				// dropped, so the listener can only tell success from failure by reading that
				// json.
				listener.onComplete(json);
			}
		});
	}
}
