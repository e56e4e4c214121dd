/*
 * Sends server requests for groups, categories, profile edits, location, visitor login, attention
 * lists, share links and task completion, and handles their replies in the onResult callback it
 * registers on the shared HTTP client. Each call carries a request code, and onResult switches on
 * that code to refresh local caches, update the logged-in user or open screens. A profile edit is
 * a chain: local pictures are uploaded first, PhotoUploadCallback then posts the photo list, and
 * that reply triggers the user-info save, whose reply finally updates the in-memory user. State
 * that a reply needs travels in the request tag, except the group forum, which reads it from
 * selectedGroup.
 */
package com.weltalor.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.bean.CategoryInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.LableInfo;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.ApkInstaller;
import com.weltalor.data.cache.CategoryDao;
import com.weltalor.data.cache.GroupDao;
import com.weltalor.data.cache.LabelCache;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.ApiEndpoints;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppConfig;
import wk.frame.app.ApiUrls;
import wk.frame.app.ImageUtil;
import wk.frame.app.PreferenceHelper;
import wk.frame.helper.PatchManager;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.module.upload.LogicUploader;
import wk.frame.util.LogUtils;
import wk.frame.util.TimeUtil;
import wk.share.ShareManager;
import wk.share.model.ShareMessage;

public class HttpLogic implements HttpRequestHelper.ResultCallback {
    //group
    private final int REQ_GROUP_FORUM = 100;
    /**
     * 用户信息
     */
    public static final int REQ_USER_UPDATE = 101;
    /**
     * PhotoUploadCallback sends this value as the literal 102, so changing it here stops onResult
     * from routing that reply.
     */
    public static final int REQ_USER_PHOTOS_UPDATE = 102;
    public static final int REQ_LOCATION_UPLOAD = 103;

    /**
     * Request codes returned as requestCode in onResult, where the switch picks the handler, so
     * every value must stay distinct.
     */
    private final int REQ_RESERVED = 104;
    private final int REQ_LABEL_LIST = 105;
    private final int REQ_CATEGORY_LIST = 106;
    private final int REQ_VISITOR_LOGIN = 107;
    private final int REQ_GROUP_LIST = 108;
    private final int REQ_SHARE_ENCRYPT = 109;
    private final int REQ_USER_LIST = 110;
    private final int REQ_TASK_COMPLETE = 111;


    /**
     * Package-visible so PhotoUploadCallback can hand it to ServerApi.
     */
    Context context;
    private static HttpLogic instance;
    private App app;
    /**
     * Group passed to openGroupForum and read back when the join reply succeeds; a second open
     * before that reply replaces it.
     */
    private GroupInfo selectedGroup = null;
    private String logTag = "LogicHttp";

    /**
     * Visitor-login attempts left: each failed reply decrements it and nothing in this class
     * resets it, so starting from 10 at most ten attempts fail before retrying stops.
     */
    private int loginRetries = 10;
    private HttpLogic(Context context) {
        // Holds the application context rather than the caller's, since the singleton outlives
        // whichever activity first asked for it.
        this.context = context.getApplicationContext();
        app = (App) this.context.getApplicationContext();
    }

    protected void log(Object o) {
        LogUtils.logInfo(logTag, logTag + "   " + o);
        LogUtils.logInfo(App.logTag, logTag + "    " + o);
    }

    /**
     * Lazy singleton: the context only matters on the first call, and later calls ignore it.
     */
    public static HttpLogic getInstance(Context context) {
        if (instance == null)
            instance = new HttpLogic(context);
        return instance;
    }

    //网络模块
    private HttpRequestHelper httpClient;

    /**
     * Builds the client on first use and registers this object as its result callback, so requests
     * made through it report to onResult.
     */
    public HttpRequestHelper getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpRequestHelper(app);
            httpClient.setResultCallback(this);
        }
        return httpClient;
    }


    //----------------小组--------------------------
    public void openGroupForum(GroupInfo groupInfo) {
        // Stored before the request because the success branch of onResult needs this group to
        // open the forum screen.
        selectedGroup = groupInfo;
        GroupApi.getInstance(context).addToGroup(REQ_GROUP_FORUM, groupInfo.getGroupId(), getHttpClient());
    }

    //----------------分类--------------------------
    /**
     * 获取分类
     */
    public void requestCategoryList() {
        // Sent with no parameters; a non-empty reply replaces the categories cached under the
        // account key wkxy.
        RequestParams params = new RequestParams();
        getHttpClient().request("http://www.api.campus.example/school_app/mobile/api/category/getCategoryList.d", params, REQ_CATEGORY_LIST, null, false, true, false);
    }


    //----------------更新个人信息----------------------
    public void updateUser(UserVoInfo userInfo) {
        // Pictures go first, and the user fields are only sent once the photo-list reply arrives
        // as REQ_USER_PHOTOS_UPDATE.
        uploadUserPhotosThenSave(userInfo);
    }

    private void uploadUserPhotosThenSave(final UserVoInfo userExVoInfo2) {
        // A head image path that does not start with http is treated as a local file that must be
        // uploaded.
        boolean stateHeadImage = !userExVoInfo2.getHeadImg().startsWith("http");
        List<String> mFileList = new ArrayList<>();
        if (stateHeadImage) {
            mFileList.add(userExVoInfo2.getHeadImg());
        }

        List<String> photoList = new ArrayList<>();
        photoList.addAll(userExVoInfo2.getPhotoList());
        // Walks backwards so removing index i does not shift entries still to be checked;
        // afterwards photoList holds only http entries and the local paths sit in mFileList.
        for (int i = photoList.size() - 1; i >= 0; i--) {
            if (!photoList.get(i).startsWith("http")) {
                mFileList.add(0, photoList.get(i));
                photoList.remove(i);
            }
        }
        final boolean hasHeadImg = stateHeadImage;
        // With nothing to upload, the photo list is posted at once; otherwise the upload callback
        // posts it after adding the returned URLs.
        if (mFileList.size() != 0) {
            LogicUploader.getInstance(context).uploadImages("file", app.updateNetworkType().getToken(), mFileList,
                    null, new PhotoUploadCallback(this, hasHeadImg, userExVoInfo2, photoList));
        } else {
            // The list set on the user is the filtered one, so it matches the joined string that
            // is sent.
            String photoUrls2 = joinUrls(photoList);
            userExVoInfo2.setPhotoList(photoList);
            ServerApi.getInstance(context).uploadUserPhotos(REQ_USER_PHOTOS_UPDATE, photoUrls2, userExVoInfo2, getHttpClient());
        }
    }

    /**
     * Second step of the profile edit, run from onResult after the photo reply; the user rides
     * along as the tag so the REQ_USER_UPDATE reply can copy its fields into the app's user.
     */
    private void saveUserInfo(UserVoInfo userExVoInfo) {
        int gender = userExVoInfo.getGender();
        String name = userExVoInfo.getNickName();
        long faculty = userExVoInfo.getFacultyId();
        String signature = userExVoInfo.getSignature();
        String headImg = userExVoInfo.getHeadImg();
        ServerApi.getInstance(context).updateUserInfo(REQ_USER_UPDATE, name, gender, headImg, faculty, signature, userExVoInfo, getHttpClient());
    }

    public void postReport(Object object) {
        String encoderObject;
        try {
            // The object is turned into JSON, URL-encoded as UTF-8 and posted to the stats URL; an
            // encoding exception only prints its stack trace and nothing is posted.
            encoderObject = URLEncoder.encode(new Gson().toJson(object), "UTF-8");
            getHttpClient().postXml(ApiUrls.statsUrl, encoderObject);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins entries with commas and no trailing separator, e.g. [u1, u2, u3] gives u1,u2,u3; an
     * empty list gives an empty string.
     */
    String joinUrls(List<String> urls) {
        String photoUrls = "";
        for (int i = 0; i < urls.size(); i++) {
            photoUrls += urls.get(i);
            if (i < urls.size() - 1) {
                photoUrls += ",";
            }
        }
        return photoUrls;
    }

    //-------------信息中心----用户上报地理位置--------------
    public void uploadLocation(String adress, double latitude, double lontitude) {
        //upLbs
        RequestParams params = new RequestParams();
        // After a successful reply, onResult records the current time under location_time in
        // preferences.
        params.put("position", adress);
        params.put("lat", latitude);
        params.put("lon", lontitude);
        getHttpClient().request("http://www.api.campus.example/school_app/mobile/api/user/upLbs.d", params, REQ_LOCATION_UPLOAD, null, false);
    }
    //--------------------游客登录------------------------------

    public void loginVisitor() {
        // Registers an anonymous visitor tied to the device id; on failure onResult calls this
        // again while loginRetries lasts and no account is set.
        RequestParams params = new RequestParams();
        params.putString("regType", "1");
        params.putString("appType", AppConfig.modeOne + "");
        params.putString("deviceType", AppConfig.defaultDeviceType);
        params.putString("imei", app.deviceId);
        params.putString("isVisitor", "1");
        getHttpClient().request(ApiEndpoints.visitorLoginUrl, params, REQ_VISITOR_LOGIN, null, false, true, false);
    }
    //--------------------分类列表-------------------

    /**
     * 设定categorylist的Position, createUser, Date等
     */
    public List<CategoryInfo> buildCategoryList(String belongAccount) {
        // One timestamp is shared by every entry built here.
        long date = TimeUtil.now();
        List<CategoryInfo> list = new ArrayList<CategoryInfo>();
        CategoryInfo info = new CategoryInfo();
        info.setId(0L);
        info.setCategoryName("精选");
        info.setBelongAccount(belongAccount);
        info.setDate(date);
        info.setPosition(0);
        info.setCreateUser(app.updateNetworkType().getAccount());
        list.add(info);
        // Categories cached under wkxy follow the fixed first entry, so their positions run 1 to n
        // after its 0; the fields are set on the objects the DAO returned.
        List<CategoryInfo> more = CategoryDao.getInstance(context).getByAccount("wkxy");
        for (int i = 0; i < more.size(); i++) {
            CategoryInfo item = more.get(i);
            item.setBelongAccount(belongAccount);
            item.setDate(date);
            item.setPosition(i + 1);
            item.setCreateUser(app.updateNetworkType().getAccount());
            list.add(item);
        }
        return list;
    }


    public void loadGroupList(int page) {
        // Only a logged-in non-visitor fetches: an empty account or a visitor flag other than 0
        // does nothing.
        if (!TextUtils.isEmpty(app.updateNetworkType().getAccount()) && app.updateNetworkType().getIsVisitor() == 0) {
            List<GroupInfo> cacheList = GroupDao.getInstance(context).getAll();
            if (cacheList == null || cacheList.size() == 0) {
                ServerApi.getInstance(context).loadUserGroupList(REQ_GROUP_LIST, "", page, getHttpClient());
            } else {
                //查询间隔3小时
                long now = TimeUtil.now();
                // Freshness is judged by the date of the first cached row alone.
                long date = cacheList.get(0).getDate();
                // abs makes a cached date in the future count as old as well.
                long delay = Math.abs(date - now);
                // 10800000 ms is three hours, e.g. a cache written four hours ago (delay 14400000)
                // triggers a reload and one written two hours ago does not; page only matters when
                // a request is sent.
                if (delay > 10800000L) {
                    ServerApi.getInstance(context).loadUserGroupList(REQ_GROUP_LIST, "", page, getHttpClient());
                }
            }
        }
    }

    //----------------用户列表-----------------------

    public void loadUserList(int page) {
        // Same gating and three-hour rule as loadGroupList, applied to cached users of type 2, the
        // type the REQ_USER_LIST reply saves.
        if (!TextUtils.isEmpty(app.updateNetworkType().getAccount()) && app.updateNetworkType().getIsVisitor() == 0) {
            List<UserVoInfo> cacheList = UserDao.getInstance(context).getByType(2);
            if (cacheList == null || cacheList.size() == 0) {
                ServerApi.getInstance(context).loadAttentionList(REQ_USER_LIST, "", page, app.updateNetworkType().getAccount(), getHttpClient());
            } else {
                //查询间隔3小时
                long now = TimeUtil.now();
                long date = cacheList.get(0).getDate();
                long delay = Math.abs(date - now);
                if (delay > 10800000L) {
                    ServerApi.getInstance(context).loadAttentionList(REQ_USER_LIST, "", page, app.updateNetworkType().getAccount(), getHttpClient());
                }
            }
        }
    }

    //---------------------分享加密---------------------
    public void fetchShareEncrypt(ShareMessage message) {
        RequestParams params = new RequestParams();
        params.put("cardId", message.getCardId());
        // The message itself is the tag, so the reply can add the encrypt value to its URL and
        // share it.
        getHttpClient().request("http://www.api.campus.example/school_app/mobile/api/task/getEncrypt.d", params, REQ_SHARE_ENCRYPT, message, true, true, true);
    }

    //----------------完成任务-----------------------
    public void  completeTask(MInfo info){
        RequestParams params = new RequestParams();
        // The MInfo is the tag; both reply branches change its status and persist it through
        // ApkInstaller.
        params.put("taskId",""+info.getTaskId());
        getHttpClient().request("http://www.api.campus.example/school_app/mobile/api/task/compTask.d",params,REQ_TASK_COMPLETE,info,false);
    }

    private String appendEncrypt(String url, String encrypt) {
        // Always joins with &, so the URL passed in must already carry a query string.
        return url + "&encrypt=" + encrypt;
    }

    @Override
    public void onResult(final int type, String sContent, JSONObject response, int status, String msg, final String object, int requestCode, Object tag) {
        // type 1 is the failure path, as its handlers report failure, and type 2 is the success
        // path; any other type is ignored.
        if (type == 1) {
            switch (requestCode) {
                case REQ_VISITOR_LOGIN:
                    //-------登录游客-----
                    loginRetries--;
                    // Retries only while attempts remain and no account has been set in the
                    // meantime.
                    if (loginRetries > 0 && TextUtils.isEmpty(app.updateNetworkType().getAccount()))
                        loginVisitor();
                    break;
                case REQ_TASK_COMPLETE:
                    //上报任务失败
                    MInfo mInfo = (MInfo) tag;
                    // Failure writes status 5 where success writes 4, and the record is persisted
                    // before the toast is shown.
                    mInfo.setApkStatus(5);
                    ApkInstaller.getInstance(context).update(mInfo);
                    ImageUtil.showToast(context,"任务上报失败");
                    log("网络请求失败");
                    break;
                default:
                    break;
            }

        } else if (type == 2) {
            switch (requestCode) {
                case REQ_GROUP_FORUM:
                    // Uses selectedGroup, the last group passed to openGroupForum.
                    Object[] params = new Object[]{selectedGroup};
                    app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class, null, params);
                    break;
                case REQ_USER_UPDATE://用信息更新
                    // Broadcasts the changed user, then copies each edited field into the app's
                    // current user and saves it in the background.
                    Object[] params1 = new Object[]{tag};
                    app.sendAppBroadcast(Constants.BROADCAST_BCR_003, params1);
                    UserVoInfo changedUserInfo = (UserVoInfo) tag;
                    app.updateNetworkType().setNickName(changedUserInfo.getNickName());
                    app.updateNetworkType().setHeadImg(changedUserInfo.getHeadImg());
                    app.updateNetworkType().setFacultyName(changedUserInfo.getFacultyName());
                    app.updateNetworkType().setFacultyId(changedUserInfo.getFacultyId());
                    app.updateNetworkType().setGender(changedUserInfo.getGender());
                    app.updateNetworkType().setSignature(changedUserInfo.getSignature());
                    app.updateNetworkType().setPhotoList(changedUserInfo.getPhotoList());
                    app.saveUserInBackground();
                    break;

                case REQ_USER_PHOTOS_UPDATE://提交用户相册数据
                    UserVoInfo photo = (UserVoInfo) tag;
                    saveUserInfo(photo);
                    break;
                case REQ_LOCATION_UPLOAD://上报用户地理位置
                    // The time is stored as a decimal string of epoch milliseconds.
                    PreferenceHelper.getInstance(context).putString("location_time",System.currentTimeMillis()+"");
                    break;
                case REQ_LABEL_LIST://标签列表的接口
                    List<LableInfo> labelList = PatchManager.getInstance(context).parseTypedList(object, new LabelListType(this));
                    // A null or empty reply leaves the cached labels alone; otherwise the old wkxy
                    // labels of type 3 are deleted and the new ones saved with that account, that
                    // type and one shared date.
                    if (labelList != null && labelList.size() > 0) {
                        LabelCache.getInstance(context).deleteByAccount("wkxy", 3);
                        long date = TimeUtil.now();
                        for (int i = 0; i < labelList.size(); i++) {
                            labelList.get(i).setBelongAccount("wkxy");
                            labelList.get(i).setType(3);
                            labelList.get(i).setDate(date);
                        }
                        LabelCache.getInstance(context).save(0, labelList);
                    }

                    break;
                case REQ_CATEGORY_LIST://分类列表的接口
                    List<CategoryInfo> list = PatchManager.getInstance(context).parseTypedList(object, new CategoryListType(this));
                    // Cached wkxy categories are replaced only when the reply has entries; each
                    // entry gets its own TimeUtil.now() value.
                    if (list != null && list.size() > 0) {
                        CategoryDao.getInstance(context).deleteByAccount("wkxy");
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setDate(TimeUtil.now());
                            list.get(i).setBelongAccount("wkxy");
                        }
                        CategoryDao.getInstance(context).save(0, list);
                    }
                    break;
                case REQ_VISITOR_LOGIN://游客
                    UserVoInfo info = (UserVoInfo) PatchManager.getInstance(app).parseObject(UserVoInfo.class, object);
                    // Applied only while no account is set, so an account already present is kept.
                    if (info != null && TextUtils.isEmpty(app.updateNetworkType().getAccount()))
                        app.updateUserInfo(info);
                    break;
                case REQ_GROUP_LIST://请求数据
                    List<GroupInfo> serverList = null;
                    try {
                        // The list lives under data.rows; a missing key prints the exception and
                        // leaves serverList null, so nothing is cached.
                        String rows = response.getJSONObject("data").getString("rows");
                        serverList = PatchManager.getInstance(context).parseTypedList(rows, new GroupListType(this));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (serverList != null && serverList.size() > 0) {
                        for (int i = 0; i < serverList.size(); i++) {
                            // Each row is tagged with the current account, so the cache belongs to
                            // that user.
                            serverList.get(i).setBelongAccount(app.updateNetworkType().getAccount());
                        }
                        GroupDao.getInstance(context).saveGroups(serverList);
                    }
                    break;
                case REQ_SHARE_ENCRYPT://加密
                    try {
                        // Reads data.encry, appends it to the tagged message's URL and shares from
                        // the current activity's root view; a JSON error skips sharing.
                        String encrypt = response.getJSONObject("data").getString("encry");
                        ShareMessage message = (ShareMessage) tag;
                        message.setUrl(appendEncrypt(message.getUrl(), encrypt));
                        ShareManager.getInstance().share(message, app.getCurrentActivity().getWindow().getDecorView());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case REQ_USER_LIST://获取用户列表
                    List<UserVoInfo> userVoInfos = PatchManager.getInstance(context).parseTypedList(object, new UserListType(this));
                    // Each user is tagged with the current account and type 2, matching the
                    // getByType(2) lookup in loadUserList.
                    for (int i = 0; i < userVoInfos.size(); i++) {
                        userVoInfos.get(i).setBelongAccount(app.updateNetworkType().getAccount());
                        userVoInfos.get(i).setUserType(2);
                    }
                    UserDao.getInstance(context).save(2, userVoInfos);
                    break;
                case REQ_TASK_COMPLETE://任务上报成功
                    MInfo mInfo = (MInfo) tag;
                    mInfo.setApkStatus(4);
                    ApkInstaller.getInstance(context).update(mInfo);
                    ImageUtil.showToast(context,mInfo.getApkName()+" 任务完成");
                    break;
                default:
                    break;
            }
        }
    }
}
