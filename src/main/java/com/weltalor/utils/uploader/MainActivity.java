package com.weltalor.utils.uploader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";

	File file;
	private SocketHttpRequester mSocketHttpRequester;

	/**
	 * Runs the upload off the main thread, since Android rejects network I/O on the UI thread. It
	 * reads the file and requester fields when it runs, so both must be set before the thread starts.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "runnable run");
			uploadFile(file);
		}
	};

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		// 文件
		file = new File(Environment.getExternalStorageDirectory(), "abc.mp4");
		Log.i(TAG, "照片文件是否存在：" + file);

		mSocketHttpRequester = new SocketHttpRequester();

		new Thread(runnable).start();
	}

	/**
	 * Failures are only logged and printed; nothing is rethrown, and "upload end" is logged on
	 * both paths.
	 */
	public void uploadFile(File file) {
		Log.i(TAG, "upload start");
		try {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("userId", "1000389");
			mapParams.put("fileName", file.getName());

			FormFile formfile = new FormFile(file.getName(), file,
					"speechUrl", "application/octet-stream");

			boolean uploaded = mSocketHttpRequester
					.post("http://www.nimbus-upload.example/imgserver/mobile/Speechfileupload/speech-upload.d",
							mapParams, formfile);

			Log.i(TAG, uploaded ? "upload success" : "upload error");
		} catch (Exception e) {
			Log.i(TAG, "upload error");
			Log.i("debugkey", e.toString());
			e.printStackTrace();
		}
		Log.i(TAG, "upload end");

	}
}
