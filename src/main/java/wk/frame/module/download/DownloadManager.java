/*
 * Singleton that downloads one file per URL through OkHttp: download records a DownloadProgress in
 * taskMap and the task's own listener in taskListeners, and the response callback streams the body
 * to disk while updating that progress. Completion and failure remove the task only if the map
 * still holds that same object; cancel removes it at once and sets a flag the copy loop checks
 * after each read. Every listener call is posted to a main-looper handler and fanned out by
 * targets.
 */
package wk.frame.module.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wk.frame.module.http.OkHttpManager;
import wk.frame.util.FileUtils;

/**
 * 文件下载管理：按地址记录进行中的任务，回调在主线程发给任务自己的监听、setListener 设置的监听和
 * addListener 加入的监听
 */
public class DownloadManager {
    /**
     * NETWORK when the request itself fails, HTTP for a non-2xx status, FILE when opening, writing
     * or reading the body throws.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_FILE = 3;

    private static DownloadManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 进行中的任务，键为下载地址 **/
    private final Map<String, DownloadProgress> taskMap = new ConcurrentHashMap<String, DownloadProgress>();
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /** 进行中任务自己的监听，键为下载地址 **/
    private final ConcurrentHashMap<String, DownloadListener> taskListeners = new ConcurrentHashMap<String, DownloadListener>();
    private DownloadListener listener;

    private DownloadManager(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public Map<String, DownloadProgress> getTaskMap() {
        return taskMap;
    }

    /** 同 getTaskMap **/
    public Map<String, DownloadProgress> getTasks() {
        return taskMap;
    }

    /** 替换 setListener 设置的监听 **/
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void addListener(DownloadListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DownloadListener l) {
        listeners.remove(l);
    }

    /** 同 download **/
    public void startDownload(String url, String saveDir, String fileName) {
        download(url, saveDir, fileName, null);
    }

    public void download(String url, String saveDir, String fileName) {
        download(url, saveDir, fileName, null);
    }

    /** 同 download **/
    public void downloadFile(String url, String saveDir, String fileName, DownloadListener taskListener) {
        download(url, saveDir, fileName, taskListener);
    }

    /**
     * 同一地址正在下载时不重复开始
     */
    public void download(final String url, String saveDir, String fileName, final DownloadListener taskListener) {
        // A second request for a running URL is dropped whole, including its saveDir, fileName and
        // listener, which gets no callbacks.
        if (taskMap.containsKey(url)) {
            return;
        }
        FileUtils.createDir(saveDir);
        final DownloadProgress progress = new DownloadProgress(url, new File(saveDir, fileName));
        taskMap.put(url, progress);
        // Without a listener, any entry left under this URL belongs to an earlier task and is
        // cleared so cancel does not report to it.
        if (taskListener != null) taskListeners.put(url, taskListener);
        else taskListeners.remove(url);
        // Posted before the request is queued, so onStart reaches the main thread ahead of every
        // later callback of this task.
        notifyStart(taskListener);

        Request request = new Request.Builder().url(url).get().build();
        OkHttpManager.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                finishWithError(progress, taskListener, ERROR_NETWORK);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing the body of a failed response, e.g. a 404, releases the connection
                    // before the error is reported.
                    response.body().close();
                    finishWithError(progress, taskListener, ERROR_HTTP);
                    return;
                }
                saveBody(response, progress, taskListener);
            }
        });
    }

    private void saveBody(Response response, DownloadProgress progress, DownloadListener taskListener) throws IOException {
        progress.setTotalSize(response.body().contentLength());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = response.body().byteStream();
            out = new FileOutputStream(progress.getFile());
            byte[] buffer = new byte[8192];
            int len;
            long done = 0;
            // Starting at -1 posts the first chunk; later posts happen only when the whole percent
            // changes, e.g. 100000 bytes read 8192 at a time report 8, 16, 24 and so on. With an
            // unknown length the percent stays 0, so only the first chunk is posted.
            int lastPercent = -1;
            while ((len = in.read(buffer)) != -1) {
                // A chunk read after cancel is not written; the loop ends and the cleanup below
                // runs.
                if (progress.isCanceled()) {
                    break;
                }
                out.write(buffer, 0, len);
                done += len;
                progress.setDownloadedSize(done);
                if (progress.getProgress() != lastPercent) {
                    lastPercent = progress.getProgress();
                    // Listeners get the live progress object, so by the time a post runs its sizes
                    // may already be higher.
                    notifyProgress(progress, taskListener);
                }
            }
            out.flush();
        } catch (IOException e) {
            closeQuietly(in, out);
            finishWithError(progress, taskListener, ERROR_FILE);
            return;
        }
        closeQuietly(in, out);
        // Removes the entry only if it still maps to this task, so a newer task for the same URL
        // keeps its entry and listener.
        if (((ConcurrentHashMap<String, DownloadProgress>) taskMap).remove(progress.getUrl(), progress) && taskListener != null) {
            taskListeners.remove(progress.getUrl(), taskListener);
        }
        if (progress.isCanceled()) {
            DownloadProgress current = taskMap.get(progress.getUrl());
            // The partial file is deleted unless a newer task for this URL writes the same path,
            // e.g. cancel(url) followed by download with the same dir and name.
            if (current == null || !current.getFile().equals(progress.getFile())) {
                FileUtils.deleteFile(progress.getFile().getPath());
            }
            // A canceled task posts nothing here; onCancel was already posted by cancel.
            return;
        }
        if (progress.getTotalSize() <= 0) {
            // With an unknown length the total becomes the bytes read, so the final progress shows
            // 100, e.g. -1 with 52000 bytes read gives a total of 52000.
            progress.setTotalSize(progress.getDownloadedSize());
        }
        notifyProgress(progress, taskListener);
        notifyComplete(progress, taskListener);
    }

    private void closeQuietly(InputStream in, FileOutputStream out) {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消所有进行中的下载，已写的文件删除
     */
    public void cancel() {
        List<DownloadListener> own = new ArrayList<DownloadListener>();
        for (DownloadProgress progress : taskMap.values()) {
            progress.cancel();
            DownloadListener l = taskListeners.remove(progress.getUrl());
            if (l != null) own.add(l);
        }
        // Files are deleted later, in each task's response handling, once it sees the flag and
        // finds its URL gone from taskMap.
        taskMap.clear();
        // onCancel is posted even when no task was running, reaching the shared listeners.
        notifyCancel(own);
    }

    private void notifyCancel(final List<DownloadListener> own) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shared listeners are read when the post runs, so one added after cancel but
                // before then is also told; task listeners already among them are not called
                // twice.
                List<DownloadListener> all = targets(null);
                for (DownloadListener l : own) {
                    if (!all.contains(l)) all.add(l);
                }
                for (DownloadListener l : all) l.onCancel();
            }
        });
    }

    public void cancel(String url) {
        DownloadProgress progress = taskMap.remove(url);
        if (progress != null) {
            progress.cancel();
            List<DownloadListener> own = new ArrayList<DownloadListener>();
            DownloadListener l = taskListeners.remove(url);
            if (l != null) own.add(l);
            notifyCancel(own);
        }
    }

    /**
     * Order: task listener, setListener listener, then added ones, each once by equals.
     */
    private List<DownloadListener> targets(DownloadListener taskListener) {
        List<DownloadListener> all = new ArrayList<DownloadListener>();
        if (taskListener != null) all.add(taskListener);
        if (listener != null && !all.contains(listener)) all.add(listener);
        for (DownloadListener l : listeners) {
            if (!all.contains(l)) all.add(l);
        }
        return all;
    }

    private void notifyStart(final DownloadListener taskListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : targets(taskListener)) l.onStart();
            }
        });
    }

    private void notifyProgress(final DownloadProgress progress, final DownloadListener taskListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : targets(taskListener)) l.onProgress(progress);
            }
        });
    }

    private void notifyComplete(final DownloadProgress progress, final DownloadListener taskListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each listener gets all three calls before the next listener gets any.
                for (DownloadListener l : targets(taskListener)) {
                    l.onComplete(progress);
                    l.onSuccess(progress);
                    l.onFinish(progress);
                }
            }
        });
    }

    private void finishWithError(final DownloadProgress progress, final DownloadListener taskListener, final int errorNo) {
        // Same conditional removal as in saveBody, so a newer task for this URL is left alone.
        if (((ConcurrentHashMap<String, DownloadProgress>) taskMap).remove(progress.getUrl(), progress) && taskListener != null) {
            taskListeners.remove(progress.getUrl(), taskListener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : targets(taskListener)) l.onError(progress, errorNo);
            }
        });
    }
}
