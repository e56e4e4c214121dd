/*
 * Sends files as multipart POST requests through the shared OkHttp manager to one of three
 * endpoint fields, chosen by the method family called (uploadFile, uploadImgs, uploadGifs), and
 * reports progress and results through callback interfaces. The convenience overloads build file
 * and name lists and end in one of three enqueuing methods, each of which builds its request with
 * makeUploadRequest. Each response body is read on the network callback thread and handed to the
 * listener by a runnable posted to the manager's handler, while transport and read failures reach
 * the listener directly. One lazily created instance is shared, and the upload methods overwrite
 * its listener and tag fields.
 */
package wk.frame.module.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wk.frame.app.AppConfig;
import wk.frame.app.ImageUtil;
import wk.frame.app.WkApplication;
import wk.frame.helper.PatchManager;
import wk.frame.module.http.OkHttpManager;
import wk.frame.module.http.ProgressRequestBody;
import wk.frame.util.FileHelper;
import wk.frame.util.FileUtils;

/**
 * Upload manager
 */
public class LogicUploader {
    /**
     * These endpoints are public and not final, and each upload reads its field when it builds the
     * request, so reassigning one redirects every later upload of that kind.
     */
    public static String FILE_UPLOAD_URL = "http://f.uploads.example/fm/uploadV2";
    public static String IMG_UPLOAD_URL = "http://img.uploads.example/image/uploadV2Images";
    public static String GIF_UPLOAD_URL = "http://img.uploads.example/image/uploadGif";
    //photo upload headrer
    public static final String URL_IMG_HEADER = "";
    /**
     * Overwritten by the upload calls; the network callbacks use their own captured parameters
     * instead, so these fields only reflect the most recent call.
     */
    OnFilesUploadCallBack mListener;
    Context mContext;
    Object object;
    private String TAG = LogicUploader.class.getSimpleName();
    private static LogicUploader logicUploader;
    private WkApplication mAppBase;
    /**
     * The application context must be a WkApplication, or this cast throws ClassCastException.
     */
    private LogicUploader(Context mContext) {
        this.mContext = mContext;
        mAppBase = (WkApplication) mContext.getApplicationContext();
    }

    private LogicUploader() {
    }


    /**
     * The first call creates the instance with this context; later calls ignore the argument
     * unless the instance was made by the no-arg getInstance.
     */
    public static LogicUploader getInstance(Context mContext) {
        if (logicUploader == null) {
            logicUploader = new LogicUploader(mContext);
        } else if (logicUploader.mContext == null) {
            // Fills in the null context and application left by the no-arg getInstance.
            logicUploader.mContext = mContext;
            logicUploader.mAppBase = (WkApplication) mContext.getApplicationContext();
        }
        return logicUploader;
    }

    /**
     * Creates the instance with a null context and application; prase and uploadGifs pass mContext
     * to PatchManager and uploadImages reads mAppBase, so those rely on getInstance(Context)
     * having supplied them.
     */
    public static LogicUploader getInstance() {
        if (logicUploader == null) {
            logicUploader = new LogicUploader();
        }
        return logicUploader;
    }

    /**
     * Passes an empty token, so no token part is sent; the call resolves to the File overload
     * below, which adds a null display name.
     */
    public void uploadFile(String filePath, File file, Object obj, OnFilesUploadCallBack mListener) {
        uploadFile(filePath, "", file, obj, mListener);
    }


    /**
     * Wraps the single file in one-element lists so it shares the list-based path; filePath
     * becomes the form-field name of the part and url the token value.
     */
    public void uploadFile(String filePath, String url, File file, String fileName, Object obj, OnFilesUploadCallBack mListener) {
        this.mListener = mListener;
        this.object = obj;
        List<File> mFileList = new ArrayList<>();
        List<String> mNameList = new ArrayList<>();
        // A null or empty fileName falls back to the file's own name, so a File for "dir/a.txt"
        // with no name is sent as "a.txt".
        mNameList.add(TextUtils.isEmpty(fileName)? file.getName(): fileName);
        mFileList.add(file);
        uploadFile(filePath, url, mFileList, mNameList, obj, mListener);
    }

    /**
     * Uses each file's own name as its part file name, keeping both lists the same length as
     * makeUploadRequest needs.
     */
    public void uploadFile(String filePath, String url, List<File> mFileList, Object obj, OnFilesUploadCallBack mListener) {
        List<String> mNameList = new ArrayList<String>();
        for(int i = 0; i < mFileList.size(); i++){
            mNameList.add(mFileList.get(i).getName());
        }
        uploadFile(filePath, url, mFileList, mNameList, obj, mListener);
    }

    /**
     * Always posts to FILE_UPLOAD_URL: filePath is the form-field name of every part and url, when
     * not empty, is sent as the token field; name i labels file i.
     */
    public void uploadFile(final String filePath, final String url, List<File> mFileList, List<String> mNameList, final Object obj, final OnFilesUploadCallBack mListener) {
        this.mListener = mListener;
        this.object = obj;
        // The callbacks capture mListener and obj from the parameters, so a later call overwriting
        // the instance fields does not redirect this upload's results.
        OkHttpManager.getInstance().enqueueClone(makeUploadRequest(filePath, FILE_UPLOAD_URL, url, mFileList, mNameList, mListener), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures reach the listener on the callback thread, not through the
                // handler.
                if(mListener != null){
                    mListener.onUploadeError();
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException {
               final String body;
               try {
                   // The body is read here, before anything is posted; any response that arrives,
                   // whatever its status code, is passed to prase.
                   body = response.body().string();
               } catch (IOException e) {
                   e.printStackTrace();
                   // A failed read reports an error and returns, so the listener gets either an
                   // error or a result, never both.
                   if(mListener != null){
                       mListener.onUploadeError();
                   }
                   return;
               }
               if(mListener != null){
                   // Parsing and the result callback both run inside the posted runnable, on the
                   // handler's thread.
                   OkHttpManager.getInstance().getHandler().post(new Runnable() {
                       @Override
                       public void run() {
                           mListener.onUploadedResult(prase(body), obj);
                       }
                   });
               }
            }
        });
    }

    public void uploadFile(String filePath, String url, File mFile , Object obj, OnFilesUploadCallBack mListener) {
         uploadFile(filePath, url, mFile, null, obj, mListener);
    }

    /**
     * Image upload with no token part; resolves to the OnFilesUploadCallBack overload below.
     */
    public void uploadImgs(String imgUrl, List<File> mFileList, Object obj, OnFilesUploadCallBack mListener) {
        uploadImgs(imgUrl, "", mFileList, obj, mListener);
    }

    /**
     * 将存在的图片复制到临时目录后上传，不存在的文件给出提示
     */
    public void uploadImages(String url, String tocken, List<String> mImageList, Object obj, OnFilesUploadCallBack mListener){
        // Copies are named by their index in mImageList, so for [missing.jpg, b.png] only b.png is
        // copied, to tempDir + "1", and its part file name becomes "1".
        List<File> mFiles = new ArrayList<>();
        // Emptying the temp directory first removes copies from earlier calls before new ones are
        // written.
        FileUtils.clearDir(AppConfig.tempDir);
        for(int i = 0; i < mImageList.size(); i++){
            if(new File(mImageList.get(i)).exists()) {
                String localFile = AppConfig.tempDir + i;
                FileHelper.copyFile(mImageList.get(i), localFile);
                File mFile = new File(localFile);
                // A copy that does not exist after copyFile is skipped without a toast, unlike a
                // missing source.
                if(mFile.exists())
                    mFiles.add(mFile);
            }else {
                ImageUtil.showToast(mAppBase.getCurrentActivity(), mImageList.get(i) + " 文件不存在");
            }
        }

        // If no file could be copied nothing is enqueued and no listener method is called at all.
        if(mFiles.size() > 0)
            uploadImgs(url, tocken, mFiles, obj, mListener);
    }

    /**
     * Posts to IMG_UPLOAD_URL; url is the form-field name of each part and tocken the optional
     * token value.
     */
    public void uploadImgs(String url, String tocken, List<File> mFileList, final Object obj, final OnFilesUploadCallBack mListener) {
        this.mListener = mListener;
        this.object = obj;
        List<String> mNameList = new ArrayList<String>();
        for(int i = 0; i < mFileList.size(); i++) {
            mNameList.add(mFileList.get(i).getName());
        }
        OkHttpManager.getInstance().enqueueClone(makeUploadRequest(url, IMG_UPLOAD_URL, tocken, mFileList, mNameList, mListener), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(mListener != null){
                    mListener.onUploadeError();
                }
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    if(mListener != null){
                        mListener.onUploadeError();
                    }
                    return;
                }
                if (mListener != null) {
                    OkHttpManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onUploadedResult(prase(body), obj);
                        }
                    });
                }
            }
        });
    }

    /**
     * 同上，结果以 UploadListener 回调：进度为百分比；每个文件与全部完成时 resultCode 为 0，
     * fileJson 为地址的 JSON 数组；失败或没有返回地址时 resultCode 为 -1
     */
    public void uploadImgs(String url, String tocken, List<File> mFileList, Object obj, final UploadListener listener) {
        // Adapts UploadListener to OnFilesUploadCallBack; the image path only calls
        // onUploadedSize, onUploadedResult and onUploadeError, so onUploadeInfodResult is not
        // reached from it.
        uploadImgs(url, tocken, mFileList, obj, new OnFilesUploadCallBack() {
            @Override
            public void onUploadedSize(long size) {
                // The value is already a percentage from makeUploadRequest, so the int cast only
                // narrows it.
                listener.onProgressUpdate((int) size);
            }

            @Override
            public void onUploadedResult(List<String> result, Object object) {
                // Each URL gets its own success call with a one-element JSON array, e.g. u1 gives
                // ["u1"].
                for (String fileUrl : result) {
                    listener.onFileUploadResult(0, new JSONArray().put(fileUrl).toString());
                }
                // Then one summary call: ["u1","u2"] gives code 0 with that array, while an empty
                // list, as prase returns for an unrecognised body, gives -1 with [].
                listener.onAllUploadResult(result.isEmpty() ? -1 : 0, new JSONArray(result).toString());
            }

            @Override
            public void onUploadeInfodResult(List<FileUploadInfos> result, Object object) {
                // A null info list becomes an empty URL list, which the summary reports as -1.
                List<String> urls = new ArrayList<String>();
                if (result != null) {
                    for (FileUploadInfos info : result) {
                        urls.add(info.getFileUrl());
                    }
                }
                onUploadedResult(urls, object);
            }

            @Override
            public void onUploadeError() {
                // A failure sends only the summary call, with -1 and an empty string instead of a
                // JSON array.
                listener.onAllUploadResult(-1, "");
            }
        });
    }

    /**
     * Turns a response body into URLs: a body starting with "[" is parsed as a JSON list of
     * objects with an imageUrl field, one starting with "http" is taken whole as a single URL, and
     * anything else, including null or empty, yields an empty list.
     */
    final List<String> prase(String result) {
        List<String> reusult = new ArrayList<>();
        if (!TextUtils.isEmpty(result) && result.startsWith("[")) {
            List<UploadedImgInfo> mList = PatchManager.getInstance(mContext).parseTypedList(result,
                    new TypeToken<List<UploadedImgInfo>>() {
                    }
            );
            // A null list from parseTypedList leaves the result empty.
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    // Entries with a null or empty imageUrl are dropped, so
                    // [{"imageUrl":"a"},{"imageUrl":""}] yields one URL; kept ones get the
                    // URL_IMG_HEADER prefix.
                    if (!TextUtils.isEmpty(mList.get(i).getImageUrl()))
                        reusult.add(URL_IMG_HEADER + mList.get(i).getImageUrl());
                }
            }
        } else if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
            // The body is used untrimmed, so any trailing whitespace or newline stays in the URL.
            reusult.add(result);
        }

        return reusult;
    }

    private void getMD5(String result) {
        Pattern pattern = Pattern.compile("<h1>MD5: (.*)</h1>");
        Matcher matcher = pattern.matcher(result);
        List<String> fileinfo = new ArrayList<>();
        while (matcher.find()) {
            fileinfo.add(URL_IMG_HEADER + matcher.group(1));
        }

        if (mListener != null)
            mListener.onUploadedResult(fileinfo, object);
    }

    public void uploadGifs(String imgUrl, List<File> mFileList, Object obj, OnFilesUploadCallBack mListener) {
        uploadGifs(imgUrl, "", mFileList, obj, mListener);
    }

    /**
     * Posts to GIF_UPLOAD_URL with imgUrl as the form-field name and url as the optional token;
     * results arrive through onUploadeInfodResult as FileUploadInfos, not as a URL list.
     */
    public void uploadGifs(String imgUrl, String url, List<File> mFileList, final Object obj, final OnFilesUploadCallBack mListener) {
        this.mListener = mListener;
        this.object = obj;
        List<String> mNameList = new ArrayList<String>();
        for(int i = 0; i < mFileList.size(); i++) {
            mNameList.add(mFileList.get(i).getName());
        }
        String realUrl  = GIF_UPLOAD_URL;
        OkHttpManager.getInstance().enqueueClone(makeUploadRequest(imgUrl, realUrl, url, mFileList, mNameList, mListener), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(mListener != null){
                    mListener.onUploadeError();
                }
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    if(mListener != null){
                        mListener.onUploadeError();
                    }
                    return;
                }
                if (mListener != null) {
                    OkHttpManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The body goes to parseTypedList without the first-character check
                            // prase makes, and whatever it returns is passed on.
                            List<FileUploadInfos> mList = PatchManager.getInstance(mContext).parseTypedList(body,
                                    new TypeToken<List<FileUploadInfos>>() {
                            }
                            );
                            mListener.onUploadeInfodResult(mList, obj);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a multipart form POST to uploadUrl with one part per file under the field name key;
     * mNameList supplies part file names by index, so it needs at least as many entries as
     * mFileList.
     */
    private Request makeUploadRequest(String key, String uploadUrl, String requestUrl, List<File> mFileList, List<String> mNameList, final OnFilesUploadCallBack callBack) {
        Request.Builder builder = new Request.Builder();

        MultipartBuilder mBulid = new MultipartBuilder().type(MultipartBuilder.FORM);
        for(int i = 0; i < mFileList.size(); i++) {
            File file = mFileList.get(i);
            mBulid.addFormDataPart(key, mNameList.get(i), RequestBody.create(MediaType.parse(guessMimeType(file.getPath())), file));
        }
        // The token field follows the file parts and is added only when requestUrl is non-empty,
        // so null or "" sends none.
        if (!TextUtils.isEmpty(requestUrl)) {
            mBulid.addFormDataPart("token", requestUrl);
        }

        builder.url(uploadUrl).post(new ProgressRequestBody(mBulid.build(), new ProgressRequestBody.ProgressListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // Multiplying before dividing keeps the integer percentage: 512 of 2048 bytes
                // gives 100 * 512 / 2048 = 25, whereas 512 / 2048 * 100 would be 0.
                callBack.onUploadedSize(100 * bytesWritten / contentLength);
            }
        }));

        return builder.build();
    }

    /**
     * Looks the path up in the JDK file-name map, which goes by the name's extension, and falls
     * back to the generic binary type when there is no match.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }


    /**
     * Target of the Gson parse in prase; only imageUrl is read, so other fields in each JSON
     * object are ignored.
     */
    private class UploadedImgInfo {

        String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

    }

    /**
     * 上传回调：进度（百分比）、每个文件的结果与全部完成的结果
     */
    public interface UploadListener {
        void onProgressUpdate(int percentage);

        void onFileUploadResult(int resultCode, String fileJson);

        void onAllUploadResult(int resultCode, String fileJson);
    }

    /**
     * onUploadedSize carries a percentage, not a byte count; file and image uploads deliver URLs
     * through onUploadedResult, GIF uploads deliver infos through onUploadeInfodResult, and
     * onUploadeError comes straight from the network callback thread.
     */
    public interface OnFilesUploadCallBack {
        void onUploadedSize(long size);

        void onUploadedResult(List<String> result, Object object);

        void onUploadeInfodResult(List<FileUploadInfos> result, Object object);

        void onUploadeError();
    }

}
