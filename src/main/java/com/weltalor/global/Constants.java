/*
 * Holds app-wide keys, broadcast action names and the last known coordinates. SP_ACCOUNT_KEY and
 * LOCATION_TIME_KEY are preference keys read or written by App. The BROADCAST_BCR_ names are built
 * with an AppConfig.appName prefix, and several other names are aliases for the same strings.
 * latitude and longitude are the only mutable values: App.locate and LocationListener write them,
 * and App.buildUserParams reads them.
 */
package com.weltalor.global;

import java.util.Arrays;
import java.util.List;

import wk.frame.app.AppConfig;

public class Constants {

    public static final String SP_ACCOUNT_KEY = "SP02";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String SHARE_APP_KEY = "YOUR_SHARE_APP_KEY";

    public static final String LOCATION_TIME_KEY = "location_time";

    public static final String ACTION_GO_TASK = "INTENT_GO_TASK";
    public static final String ACTION_FORUM_H5 = "INTENT_FORUM_H5";
    public static final String ACTION_GO_SELECTION = "INTENT_GO_SELECTION";

    public static final String ACTION_APP_STATUS_CHECK = "INTENT_APP_STATUS_CHECK";
    public static final String ACTION_CALL_DOWNLOAD_APK = "INTENT_CALL_DOWNLOAD_APK";
    public static final String ACTION_CALL_DOWNLOAD_APK_ONLY = "INTENT_CALL_DOWNLOAD_APK_ONLY";
    public static final String ACTION_CANCEL_TASK = "INTENT_CANCEL_TASK";

    // shared preferences key
    public static final String SP_PREFS_KEY = "SP01";
    /**
     * The prefix is read once when Constants is initialized, so each action string stays fixed for
     * the process. App.updateUserInfo sends this one after accepting a user.
     */
    public static final String BROADCAST_BCR_001 = AppConfig.appName + "BCR001";// 更新用户信息广播
    public static final String BROADCAST_BCR_002 = AppConfig.appName + "BCR002";
    public static final String BROADCAST_BCR_003 = AppConfig.appName + "BCR003";
    public static final String BROADCAST_BCR_004 = AppConfig.appName + "BCR004";
    public static final String BROADCAST_BCR_005 = AppConfig.appName + "BCR005";
    public static final String BROADCAST_BCR_006 = AppConfig.appName + "BCR006";
    public static final String BROADCAST_BCR_007 = AppConfig.appName + "BCR007";
    public static final String BROADCAST_BCR_008 = AppConfig.appName + "BCR008";
    /**
     * Sent by the image and voice upload callbacks when they get an empty result, with
     * owner.dbFroum as the only value.
     */
    public static final String BROADCAST_BCR_009 = AppConfig.appName + "BCR009";// 发布失败
    public static final String BROADCAST_BCR_010 = AppConfig.appName + "BCR010";
    public static final String BROADCAST_BCR_011 = AppConfig.appName + "BCR011";
    public static final String BROADCAST_BCR_012 = AppConfig.appName + "BCR012";
    public static final String BROADCAST_BCR_013 = AppConfig.appName + "BCR013";
    public static final String BROADCAST_BCR_014 = AppConfig.appName + "BCR014";
    public static final String BROADCAST_BCR_015 = AppConfig.appName + "BCR015";
    public static final String BROADCAST_BCR_016 = AppConfig.appName + "BCR016";
    public static final String BROADCAST_BCR_017 = AppConfig.appName + "BCR017";
    public static final String BROADCAST_BCR_018 = AppConfig.appName + "BCR018";
    /** 编辑了个人资料，附带新的 UserVoInfo，同 BROADCAST_BCR_003 */
    public static final String USER_INFO_CHANGED = BROADCAST_BCR_003;

    // 社团页面用到的 key 与广播，取 AppConstants 里的同一个值
    public static final String KEY_BBS_SEARCH = "KEY_BBS_SEARCH";
    /**
     * These names share the AppConstants values, so a receiver registered under either name gets
     * the same broadcast.
     */
    public static final String ACTION_BBS_MODIFIED = AppConstants.ACTION_BBS_UPDATED;
    public static final String ACTION_BBS_REMOVED = AppConstants.ACTION_BBS_REMOVED;
    public static final String MENU_ITEM_EXTRA = AppConstants.MENU_CANCEL;
    /** 压缩图片的临时目录 */
    public static final String IMG_TEMP_DIR = AppConstants.TEMP_IMAGE_DIR;

    /**
     * Arrays.asList gives a fixed-size list: items can be set, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> REPORT_REASONS = Arrays.asList("反动消息", "欺诈信息", "色情暴力", "非法活动");

    /**
     * Strings, because they go straight into preferences and query parameters. They hold "0" until
     * a fix arrives or a stored value is loaded, and LocationListener clamps negative readings to
     * 0.
     */
    public static String latitude = "0";
    public static String longitude = "0";
}
