/*
 * Holds one activity header as Strings plus seven pending-change maps for activity items, gift
 * items and stores. Callers stage changes by putting entries into the maps returned by the
 * getters, which are the bean's own maps rather than copies, so a later save step sees them; no
 * setters replace the maps. jbby1 is text, so telling the two activity kinds apart means comparing
 * strings, e.g. "1".equals(jbby1), never ==.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.HashMap;

/**
 * 功能描述：买赠（JBBY1=1）/ 加价购（JBBY1=2）活动主信息（MZSZJBXX）
 */
public class PromotionInfo {

    private String bm;
    private String mc;
    /**
     * ksrq/jsrq and kssj/jssj are raw text; nothing checks order or format, and string comparison
     * sorts correctly only when every value has the same fixed width.
     */
    private String ksrq;
    private String jsrq;
    private String kssj;
    private String jssj;
    /**
     * z1 to z7 are seven independent Strings with their own accessors; none is derived from
     * another or from the date fields.
     */
    private String z1;
    private String z2;
    private String z3;
    private String z4;
    private String z5;
    private String z6;
    private String z7;
    /**
     * zhfs, jbby3, zssl, sfwx and jhycz are stored as given; zssl is text, so any count must be
     * parsed before arithmetic, and a blank value fails parsing.
     */
    private String zhfs;
    private String jbby1;
    private String jbby3;
    private String zssl;
    private String sfwx;
    private String jhycz;
    private String xgsj;
    /**
     * The xmbh to lbmc fields sit on the header itself, apart from the item maps, so editing the
     * maps never changes them.
     */
    private String xmbh;
    private String xmmc;
    private String dw;
    private String lbbm;
    private String lbmc;

    /**
     * 待保存的单品、门店变动，保存成功后清空；初始即为空表，不会为 null
     */
    private HashMap<String, BuyGiftHddpInfo> insertHddpMap = new HashMap<>();
    /**
     * Keys are Strings: putting the same key twice keeps only the later value, and nothing stops a
     * key sitting in both an insert and a delete map.
     */
    private HashMap<String, BuyGiftHddpInfo> deleteHddpMap = new HashMap<>();
    private HashMap<String, BuyGiftZsdpInfo> insertZsdpMap = new HashMap<>();
    private HashMap<String, BuyGiftZsdpInfo> deleteZsdpMap = new HashMap<>();
    /**
     * Only the gift-item maps have an update variant; activity items and stores are staged solely
     * as inserts and deletes.
     */
    private HashMap<String, BuyGiftZsdpInfo> updateZsdpMap = new HashMap<>();
    private HashMap<String, BuyGiftXzmdInfo> insertXzmdMap = new HashMap<>();
    private HashMap<String, BuyGiftXzmdInfo> deleteXzmdMap = new HashMap<>();

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getKsrq() {
        return ksrq;
    }

    public void setKsrq(String ksrq) {
        this.ksrq = ksrq;
    }

    public String getJsrq() {
        return jsrq;
    }

    public void setJsrq(String jsrq) {
        this.jsrq = jsrq;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getZ1() {
        return z1;
    }

    public void setZ1(String z1) {
        this.z1 = z1;
    }

    public String getZ2() {
        return z2;
    }

    public void setZ2(String z2) {
        this.z2 = z2;
    }

    public String getZ3() {
        return z3;
    }

    public void setZ3(String z3) {
        this.z3 = z3;
    }

    public String getZ4() {
        return z4;
    }

    public void setZ4(String z4) {
        this.z4 = z4;
    }

    public String getZ5() {
        return z5;
    }

    public void setZ5(String z5) {
        this.z5 = z5;
    }

    public String getZ6() {
        return z6;
    }

    public void setZ6(String z6) {
        this.z6 = z6;
    }

    public String getZ7() {
        return z7;
    }

    public void setZ7(String z7) {
        this.z7 = z7;
    }

    public String getZhfs() {
        return zhfs;
    }

    public void setZhfs(String zhfs) {
        this.zhfs = zhfs;
    }

    public String getJbby1() {
        return jbby1;
    }

    public void setJbby1(String jbby1) {
        this.jbby1 = jbby1;
    }

    public String getJbby3() {
        return jbby3;
    }

    public void setJbby3(String jbby3) {
        this.jbby3 = jbby3;
    }

    public String getZssl() {
        return zssl;
    }

    public void setZssl(String zssl) {
        this.zssl = zssl;
    }

    public String getSfwx() {
        return sfwx;
    }

    public void setSfwx(String sfwx) {
        this.sfwx = sfwx;
    }

    public String getJhycz() {
        return jhycz;
    }

    public void setJhycz(String jhycz) {
        this.jhycz = jhycz;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getXmbh() {
        return xmbh;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getLbbm() {
        return lbbm;
    }

    public void setLbbm(String lbbm) {
        this.lbbm = lbbm;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    /**
     * Returns the live map, so entries put or removed through it change this object directly.
     */
    public HashMap<String, BuyGiftHddpInfo> getInsertHddpMap() {
        return insertHddpMap;
    }

    public HashMap<String, BuyGiftHddpInfo> getDeleteHddpMap() {
        return deleteHddpMap;
    }

    public HashMap<String, BuyGiftZsdpInfo> getInsertZsdpMap() {
        return insertZsdpMap;
    }

    public HashMap<String, BuyGiftZsdpInfo> getDeleteZsdpMap() {
        return deleteZsdpMap;
    }

    /**
     * Staging an update here leaves the insert and delete gift maps as they are; callers decide
     * which map a changed row belongs in.
     */
    public HashMap<String, BuyGiftZsdpInfo> getUpdateZsdpMap() {
        return updateZsdpMap;
    }

    public HashMap<String, BuyGiftXzmdInfo> getInsertXzmdMap() {
        return insertXzmdMap;
    }

    public HashMap<String, BuyGiftXzmdInfo> getDeleteXzmdMap() {
        return deleteXzmdMap;
    }
}
