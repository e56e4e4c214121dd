/*
 * Singleton that asks the server for hot-fix patches and syncs them. checkPatchVersion sends the
 * app's versionCode with request id 120 through its own HttpRequestHelper; onResult passes the
 * data of a type-2 result for that id to applyPatches. applyPatches then clears the application's
 * patches, deletes local patch files that are no longer listed, adds or downloads each missing one
 * and reloads. Thin Gson parsing wrappers over JsonUtils and a system-version request made through
 * a caller's helper are also provided here.
 */
package wk.frame.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import wk.frame.app.ApiUrls;
import wk.frame.app.AppConfig;
import wk.frame.app.WkApplication;
import wk.frame.bean.PatchInfo;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.http.RequestParams;
import wk.frame.util.FileUtils;
import wk.frame.util.JsonUtils;

public class PatchManager implements HttpRequestHelper.ResultCallback {
    WkApplication app;
    private Context context;
    private String tag = "LogicBase";
    private static PatchManager instance;
    private HttpRequestHelper httpHelper;
    private final int patchRequestId = 120;

    private PatchManager() {
    }

    private PatchManager(Context context) {
        this.context = context;
        app = (WkApplication) this.context.getApplicationContext();
    }

    public static PatchManager getInstance(Context context) {
        // An instance built by getDefaultInstance has no context, so the first getInstance call
        // replaces it with one that has a context and an application.
        if (instance == null || instance.context == null) {
            instance = new PatchManager(context);
        }

        return instance;
    }

    public static PatchManager getDefaultInstance() {
        if (instance == null) {
            // Built without a context, so app stays null and checkPatchVersion requests nothing on
            // this instance until getInstance replaces it.
            instance = new PatchManager();
        }

        return instance;
    }

    public void logObject(Object object) {
        Log.i(tag, tag + "   " + object);
    }

    public Object parseObject(Class<?> type, String result) {
        return JsonUtils.fromJson(result, type);
    }

    public List<Object> parseList(com.google.gson.reflect.TypeToken<?> typeOfT, String result) {
        // Unchecked cast; the element type comes from typeOfT at run time, not from the declared
        // List<Object>.
        return (List<Object>) JsonUtils.fromJsonType(result, typeOfT);
    }

    public <T> List<T> parseTypedList(String result, com.google.gson.reflect.TypeToken<List<T>> typeOfT) {
        return JsonUtils.fromJsonType(result, typeOfT);
    }

    /** 同 parseObject，按 type 返回 **/
    public <T> T fromJson(Class<T> type, String result) {
        return JsonUtils.fromJson(result, type);
    }

    /** 按 typeOfT 解析，如列表 **/
    public <T> T fromJson(String result, com.google.gson.reflect.TypeToken<T> typeOfT) {
        return JsonUtils.fromJsonType(result, typeOfT);
    }

    /** 同 parseTypedList **/
    public <T> List<T> parseList(String result, com.google.gson.reflect.TypeToken<List<T>> typeOfT) {
        return parseTypedList(result, typeOfT);
    }

    /** 同 parseTypedList **/
    public <T> List<T> fromJsonList(String result, com.google.gson.reflect.TypeToken<List<T>> typeOfT) {
        return parseTypedList(result, typeOfT);
    }


    /**
     * 获取最新系统版本号
     */
    public void requestSysVersion(int requestId, int clientType, HttpRequestHelper requestHelper, boolean isHint) {
        // No request is made while userKey is null or empty; the result goes to the callback of
        // the helper passed in, not to this manager.
        if (!TextUtils.isEmpty(AppConfig.userKey)) {
            RequestParams params = new RequestParams();
            params.put("clientType", "" + clientType);

            requestHelper.request(ApiUrls.sysVersionUrl, params, requestId, null, isHint);
        }
    }

    public HttpRequestHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpRequestHelper(context);
            httpHelper.setResultCallback(this);
        }

        return httpHelper;
    }

    public void checkPatchVersion() {
        // Requires that the application has already created its patchManager; otherwise nothing is
        // requested.
        if (app != null && app.patchManager != null) {
            RequestParams params = new RequestParams();
            params.put("versionCode", "" + app.loadPackageInfo().versionCode);
            params.put("appType", "" + AppConfig.modeOne);
            getHttpHelper().request(ApiUrls.patchUrl, params, patchRequestId, null, false, true, false);
        }
    }

    public void applyPatches(String resultObject) {
        List<PatchInfo> list = parseTypedList(resultObject ,new PatchListType(PatchManager.this));
        boolean isContains;
        // Runs before the list is checked, so with a null or empty list all patches are removed
        // and the rest of the method is skipped.
        app.patchManager.removeAllPatch();
        if (list != null && list.size() > 0) {
            File[] files = FileUtils.listFiles(context.getFilesDir() + "/apatch/");
            //将补丁资源文件夹中，与最新补丁列表中编号不一致的文件删除
            for (int i = 0; i < files.length; i++) {
                // Files are matched by id: "7.apatch" becomes "7" and is kept only when some
                // listed entry has id 7.
                String name = files[i].getName().replace(".apatch", "");
                isContains = false;
                for (int j = 0; j < list.size(); j++) {
                    if (name.equals("" + list.get(j).getId())) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    FileUtils.deleteFile(files[i].getPath());
                }
            }
            //循环下载补丁
            for (int i = 0; i < list.size(); i++) {
                // Only patches missing from the private apatch folder are handled: one already in
                // the download directory is added at once, otherwise it is downloaded there as
                // <id>.apatch and PatchDownloadListener adds it on success.
                if (!FileUtils.exists(context.getFilesDir() + "/apatch/" + list.get(i).getId() +
                        ".apatch")) { //如果补丁资源文件夹中没有下载好对应补丁
                    if (FileUtils.exists(AppConfig.patchDir + list.get(i).getId() + ".apatch")) {  //存在于下载目录
                        try {
                            app.patchManager.addPatch(AppConfig.patchDir + list.get(i).getId()
                                    + ".apatch");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else { //不存在于下载目录
                        DownloadManager.getInstance(context).download(list.get(i).getPatchUrl(), AppConfig.patchDir, list.get(i).getId() + ".apatch", new PatchDownloadListener(this));
                    }
                }
            }
            app.patchManager.loadPatch();
        }
    }
    @Override
    public void onResult(int resType, String resContent, JSONObject resJsonObject, int resCode, String resMsg, String resData, int reqId, Object reqObject) {
        // Only a result of type 2 for the patch request id is handled; any other result reaching
        // this helper is ignored.
        if (resType == 2) {
            if (reqId == patchRequestId) { // 查询热修复补丁更新
                applyPatches(resData);
            }

        }
    }

}
