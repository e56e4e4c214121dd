/*
 * Serializable patch record set only through setters; a new instance has id and versionCode 0 and
 * a null URL.
 */
package wk.frame.bean;

import java.io.Serializable;

/**
 * 热修复补丁：编号与下载地址
 */
public class PatchInfo implements Serializable {
    private long id;
    private String patchUrl;
    private int versionCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
