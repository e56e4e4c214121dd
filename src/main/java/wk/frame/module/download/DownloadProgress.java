/*
 * Per-task state shared between the thread that copies the body, which sets sizes through
 * package-private setters, and main-thread listeners that read them.
 */
package wk.frame.module.download;

import java.io.File;

/**
 * 一个下载任务的进度：地址、保存的文件、已下载与总字节数
 */
public class DownloadProgress {
    private final String url;
    private final File file;
    private long downloadedSize;
    private long totalSize;
    /**
     * volatile so a cancel from another thread is seen by the copy loop at its next read.
     */
    private volatile boolean canceled;

    public DownloadProgress(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** 同 getDownloadedSize **/
    public long getDownloadSize() {
        return downloadedSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * 总大小未知时为 -1
     */
    public long getTotalSize() {
        return totalSize;
    }

    void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 百分比 0~100，总大小未知时为 0
     */
    public int getProgress() {
        // Multiplies before dividing and truncates: 2047 of 2048 bytes gives 99, 512 of 2048 gives
        // 25.
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
