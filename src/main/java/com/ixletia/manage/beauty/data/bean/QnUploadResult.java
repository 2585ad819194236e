package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：七牛上传结果 {"hash","key"}，key 即保存的 qnurl
 */
public class QnUploadResult {

    private String hash;
    private String key;

    public QnUploadResult() {
    }

    public QnUploadResult(String hash, String key) {
        this.hash = hash;
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
