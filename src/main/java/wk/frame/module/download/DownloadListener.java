package wk.frame.module.download;

/**
 * 下载回调，均在主线程调用
 */
public interface DownloadListener {
    void onStart();

    void onProgress(DownloadProgress progress);

    void onComplete(DownloadProgress progress);

    void onError(DownloadProgress progress, int errorNo);
}
