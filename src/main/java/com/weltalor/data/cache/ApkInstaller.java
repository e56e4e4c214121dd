/*
 * Keeps one local row per package name for promoted-app tasks in the cache database. addTask and
 * updateInfo both look up by package name first. A repeated add therefore returns the existing id,
 * and an update without a local id borrows the stored row's id, or inserts when there is none.
 * Rows whose apkStatus is not 4 count as unreported.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.MInfo;

import java.util.List;

/**
 * 推广应用（任务）的下载、安装记录。apkStatus为状态，4为任务完成已上报。
 */
public class ApkInstaller extends CacheDao<MInfo> {

	private static ApkInstaller instance;

	protected ApkInstaller(Context context) {
		super(context, MInfo.class);
	}

	public static synchronized ApkInstaller getInstance(Context context) {
		if (instance == null) {
			instance = new ApkInstaller(context);
		}
		return instance;
	}

	/** 任务已完成并上报 */
	public static final int STATUS_REPORTED = 4;

	/**
	 * 添加一个下载任务（同包名的已存在时不重复添加），返回本地id
	 */
	public long addTask(MInfo info) {
		if (info == null) {
			return -1;
		}
		MInfo exist = findByPkgName(info.getPkName());
		if (exist != null) {
			return exist.getIndex();
		}
		// A new task is stamped with the current time before insert; an existing one keeps its row
		// untouched.
		info.setLastUpdateDate(System.currentTimeMillis());
		return insert(info);
	}

	/**
	 * 按包名查找，没有时返回null
	 */
	public MInfo findByPkgName(String pkgName) {
		return queryFirst("pkName = ?", new String[] { pkgName }, null);
	}

	public List<MInfo> getAll() {
		return query(null, null, "_index ASC");
	}

	/**
	 * 还没上报完成的任务
	 */
	public List<MInfo> getUnreported() {
		return query("apkStatus <> ?", new String[] { String.valueOf(STATUS_REPORTED) }, "_index ASC");
	}

	/**
	 * 更新记录（按包名找到本地记录）
	 */
	public int updateInfo(MInfo info) {
		if (info == null) {
			return 0;
		}
		// An index of 0 or below means the record has no local id yet, so it is matched by package
		// name instead.
		if (info.getIndex() <= 0) {
			MInfo exist = findByPkgName(info.getPkName());
			if (exist == null) {
				insert(info);
				return 1;
			}
			info.setIndex(exist.getIndex());
		}
		info.setLastUpdateDate(System.currentTimeMillis());
		return update(info);
	}
}
