/*
 * Holds an upload reply's hash and key, both fixed at construction; only the key can be read back,
 * through getKey.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：七牛上传结果 {"hash","key"}，key 即保存的 qnurl
 */
public class QnUploadResult {

    private String hash;
    private String key;

    public QnUploadResult(String hash, String key) {
        this.hash = hash;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
