/*
 * Singleton on top of the api BbsDataManager that parses rent details into PbRentInfos and posts
 * new or edited entries to pb/saveBaoChe.d, with the result code telling the handler which of the
 * two it was.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.bean.PbRentInfos;
import com.weltalor.global.HttpHelper;

/**
 * 个人版块（出租、包车）的发布、详情、回复接口。
 */
public class BbsDataManager extends com.weltalor.api.BbsDataManager {

	private static BbsDataManager instance;

	protected BbsDataManager(Context context) {
		super(context);
	}

	public static synchronized BbsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDataManager(context);
		}
		return instance;
	}

	public PbRentInfos parseRentInfo(String json) {
		return parseDataObject(json, null, PbRentInfos.class);
	}

	/**
	 * 发布（id为0）或修改包车信息：coverImg为封面的json，photoList为上传后的图片id，deletedPhotoIds为删掉的照片id，
	 * 均以逗号分隔；callUsers为召唤好友的id，callSmark为召唤的话；data中返回id；结果发布1332，修改1334
	 */
	public void postBaoChe(String token, String coverImg, String photoList, String type, String title, String smark, String phone, String deletedPhotoIds, int id, String callUsers, String callSmark, HttpHelper httpHelper) {
		// An id of 0 sends the id parameter as null and answers under 1332; any other id is sent
		// as text and answers under 1334. For example, id 57 posts "57" and reports 1334.
		post("pb/saveBaoChe.d", new String[] { "token", token, "id", id == 0 ? null : String.valueOf(id), "coverImg", coverImg, "photoList", photoList, "type", type, "title", title, "smark", smark, "phone", phone, "deletedPhotoIds", deletedPhotoIds, "callUsers", callUsers, "callSmark", callSmark }, id == 0 ? 1332 : 1334, null, true, httpHelper);
	}
}
