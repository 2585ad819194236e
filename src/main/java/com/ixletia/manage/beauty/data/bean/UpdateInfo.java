/*
 * Read-only result of the version check, with getters only; versionCode is a string, so comparing
 * it with the installed version needs parsing first.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：版本更新信息（APP_UPDATE_URL 返回的 JSON）
 */
public class UpdateInfo {

    private String versionCode;
    private String url;
    private String msg;
    private boolean forceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
