/*
 * Names the main local database file, its version and the twenty-two record classes that make up
 * its tables, and hands all three to SmartDBHelper in the single constructor. A DAO built on this
 * helper only finds its table if its record class is listed in MODEL_CLASSES; StartPageDao, for
 * example, builds its TemplateDAO<StartPageInfo> on a new DBHelper, and StartPageInfo is in the
 * list.
 */
package com.weltalor.db.util;

import android.content.Context;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.City;
import com.weltalor.bean.CommunityRecent;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.Draft;
import com.weltalor.bean.FindInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.MctMsgInfos;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.Module;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.Province;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.SecretInfos;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.bean.StartPageInfo;
import com.weltalor.bean.SysMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserPhoneVo;
import com.weltalor.bean.UserRecommendVo;
import com.weltalor.db.dao.SmartDBHelper;

/**
 * 本地数据库，包含com.weltalor.dao下各DAO所用的表。
 */
public class DBHelper extends SmartDBHelper {

	/** 数据库名称 */
	public static final String DB_NAME = "wkschool.db";
	/** 数据库版本，表结构改变时加一（升级时清空重建） */
	public static final int DB_VERSION = 2;

	/** 数据库中的表所对应的记录类 */
	private static final Class<?>[] MODEL_CLASSES = new Class<?>[] { User.class, Province.class, City.class,
			CommunityRecent.class, DefaultInfos.class, Draft.class, FindInfos.class, ForumInfos.class,
			GroupNew.class, Merchant.class, UserPhoneVo.class, UserRecommendVo.class, SecretInfos.class,
			SignVoInfos.class, StartPageInfo.class, ImMsgInfos.class, MctMsgInfos.class, Module.class,
			NoticeInfos.class, ReplyMsgInfos.class, SysMsgInfos.class, BbsInfos.class };

	public DBHelper(Context context) {
		// The application context replaces the caller's, so a helper created from a screen's
		// context does not keep that screen reachable for as long as the helper lives.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION, MODEL_CLASSES);
	}
}
