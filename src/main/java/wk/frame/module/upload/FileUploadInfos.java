/*
 * Holds the details of one uploaded file as plain Serializable fields with getters and setters.
 * Nothing is checked, so each field stays null or zero until its setter runs.
 */
package wk.frame.module.upload;

import java.io.Serializable;

/**
 * 上传接口返回的一个文件：原文件名、存放地址、大小与类型
 */
public class FileUploadInfos implements Serializable {
    private String fileName;
    private String fileUrl;
    /**
     * This is the size the caller set. It stays 0 when never set.
     */
    private long fileSize;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
