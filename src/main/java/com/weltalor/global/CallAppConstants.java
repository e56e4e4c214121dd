package com.weltalor.global;

import wk.frame.app.AppConstants;

public class CallAppConstants implements AppConstants {

    public static final String CALL_APP_ACTIVITY_URL = "http://callappactivity.html";
    public static final String CALL_APP_SHARE_URL = "http://callappsharefn.html";
    public static final String CALL_APP_SHARE_JINGXUAN_URL = "http://callappsharejingxuan.html";
    public static final String CALL_APP_USER_INFO_URL = "http://callappuserinfo.html";
    public static final String CALL_APP_BANNER_URL = "http://callappbanner.html";
    public static final String CALL_APP_CREATE_PK_TOPIC_URL = "http://callappcreatpktopic.html";
    public static final String CALL_APP_CREATE_GROUP_URL = "http://callappcreatgroup.html";
    public static final String CALL_APP_CREATE_ACTIVITY_URL = "http://callappcreatactivity.html";
    public static final String CALL_APP_JINGXUAN_URL = "http://callappjingxuan.html";
    public static final String CALL_APP_DOWN_URL = "http://callappdown.html";
    public static final String CALL_APP_DOWNLOAD_URL = "http://callappdownload.html";
    public static final String CALL_APP_INPUT_URL = "http://callappinput.html";
    public static final String CALL_APP_INVITE_URL = "http://callappinvite.html";

    /**
     * Unlike the fixed callapp strings, this one follows WebUrls.API_BASE_URL, so changing that
     * base changes it too.
     */
    public static final String CALL_APP_DETAILS_URL = WebUrls.DETAILS_URL;
    /**
     * Both prefixes end with '?', so anything appended follows it directly with no separator.
     */
    public static final String ACCOUNT_PREFIX = "account?";
    public static final String GROUP_PREFIX = "group?";

    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    public static final int CODE_20 = 20;

    public static final int CODE_400 = 400;

    public static final int CODE_500 = 500;

    public static final int CODE_2000 = 2000;

    public static final int CODE_3000 = 3000;

    public static final String CALL_APP_SHOW_MSG_URL = "http://callappshowmsg.html";

    public static final int CODE_4000 = 4000;

    public static final String CALL_APP_FRIEND_URL = "http://callappfriend.html";
    public static final String CALL_APP_BACK_URL = "http://callappback.html";
    public static final String CALL_APP_LOGIN_URL = "http://callapplogin.html";
    public static final String CALL_APP_LOGIN_503_URL = "http://callapplogin503.html";
    public static final String CALL_APP_GROUP_URL = "http://callappgroup.html";

}
