/*
 * Callback set for DownloadManager; only onProgress and onError must be implemented, and
 * DownloadManager passes one of its ERROR_ codes as errorNo.
 */
package wk.frame.module.download;

/**
 * 下载回调，均在主线程调用。开始时调 onStart，完成时依次调 onComplete、onSuccess、onFinish，取消时调
 * onCancel；实现者只需覆写关心的方法
 */
public interface DownloadListener {
    default void onStart() {
    }

    void onProgress(DownloadProgress progress);

    default void onComplete(DownloadProgress progress) {
    }

    default void onSuccess(DownloadProgress progress) {
    }

    default void onFinish(DownloadProgress progress) {
    }

    default void onCancel() {
    }

    void onError(DownloadProgress progress, int errorNo);
}
