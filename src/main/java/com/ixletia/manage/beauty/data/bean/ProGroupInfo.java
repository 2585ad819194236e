/*
 * Read-only bm/nr pair: with no setters and no constructor arguments, both fields stay null unless
 * reflection fills them.
 */
package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：单品组（DPZSZ）
 */
public class ProGroupInfo {

    private String bm;
    private String nr;

    public String getBm() {
        return bm;
    }

    public String getNr() {
        return nr;
    }
}
