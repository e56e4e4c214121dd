package com.weltalor.db.dao;

import android.content.Context;

/**
 * 与com.weltalor.data.cache.ApkInstaller是同一个（getInstance得到的就是它）。
 */
public class ApkInstaller extends com.weltalor.data.cache.ApkInstaller {

	private ApkInstaller(Context context) {
		super(context);
	}
}
