/*
 * Holds one error log record: the message, when it happened, which user, and the app, network, OS,
 * build and device details, plus a handling status. It is a plain value holder whose getters and
 * setters only read and write fields, with no validation or defaults beyond Java's (null for
 * objects, 0 for ints).
 */
package com.weltalor.bean;

/**
 * 功能:错误日志
 */
public class ErrInfos {
    /**
     * Boxed Long, so it stays null until an id is assigned, unlike the int fields, which start at
     * 0.
     */
    private Long id; /* 错误id*/
    private String msg; /* 错误信息*/
    /**
     * Stored as free text; no date format is enforced here.
     */
    private String createTime; /* 时间*/
    private String wkUserId; /* 用户id*/
    private int appType; /* 1->乐疗*/
    /**
     * Plain int; the meaning of each value is not defined in this class.
     */
    private int netWorkStatus; /* 网络状态*/
    private String sysVersion; /* 系统版本*/
    private int versionCode; /* 程序版本code*/
    private String versionName; /* 程序版本名*/
    /**
     * Defaults to 0 until set.
     */
    private int handleStatus; /* 处理状态*/
    private String machineType; //机型
    private String cpuType; //cpu型号

    public int getAppType() {
        return appType;
    }

    public String getCpuType() {
        return cpuType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public Long getId() {
        return id;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMsg() {
        return msg;
    }

    public int getNetWorkStatus() {
        return netWorkStatus;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWkUserId() {
        return wkUserId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNetWorkStatus(int netWorkStatus) {
        this.netWorkStatus = netWorkStatus;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWkUserId(String wkUserId) {
        this.wkUserId = wkUserId;
    }
}
