/*
 * Carries one discount record as strings, plus five maps keyed by String that stage
 * CateDiscountLbInfo and BuyGiftXzmdInfo entries for insert, update or delete. Equality and
 * hashing use mc alone, so records with the same mc count as duplicates in sets and as map keys,
 * whatever their other fields hold.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.HashMap;
import java.util.Objects;

/**
 * 功能描述：类别折扣的Model
 */
public class CateDiscountInfo {

    /**
     * 编码
     */
    private String bm;
    /**
     * 描述名称
     */
    private String mc;
    /**
     * 更新人
     */
    private String xgr;
    /**
     * 更新时间
     */
    private String xgsj;
    /**
     * 备用1
     */
    private String jbby1;
    /**
     * 备用2
     */
    private String jbby2;
    /**
     * 备用3
     */
    private String jbby3;
    /**
     * 备用4
     */
    private String jbby4;
    /**
     * 备用5
     */
    private String jbby5;

    /**
     * sfty, kssj and jssj are kept as plain strings with no parsing or checks here, so nothing in
     * this class enforces a format or range for them.
     */
    private String sfty;

    private String kssj;

    private String jssj;

    /**
     * Each staged map is null until its setter runs, so a caller must create a map before adding
     * to it. Getters return the stored map itself, so any change made through a getter shows up on
     * this record.
     */
    private HashMap<String, CateDiscountLbInfo> deleteLbList;
    private HashMap<String, CateDiscountLbInfo> insertLbList;
    private HashMap<String, CateDiscountLbInfo> updateLbList;

    /**
     * BuyGiftXzmdInfo entries get only insert and delete maps, while CateDiscountLbInfo entries
     * also have an update map.
     */
    private HashMap<String, BuyGiftXzmdInfo> deleteMdList;
    private HashMap<String, BuyGiftXzmdInfo> insertMdList;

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

    public String getXgr() {
        return xgr;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getJbby1() {
        return jbby1;
    }

    public void setJbby1(String jbby1) {
        this.jbby1 = jbby1;
    }

    public String getJbby2() {
        return jbby2;
    }

    public void setJbby2(String jbby2) {
        this.jbby2 = jbby2;
    }

    public String getJbby3() {
        return jbby3;
    }

    public void setJbby3(String jbby3) {
        this.jbby3 = jbby3;
    }

    public String getJbby4() {
        return jbby4;
    }

    public void setJbby4(String jbby4) {
        this.jbby4 = jbby4;
    }

    public String getJbby5() {
        return jbby5;
    }

    public void setJbby5(String jbby5) {
        this.jbby5 = jbby5;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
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

    public HashMap<String, CateDiscountLbInfo> getDeleteLbList() {
        return deleteLbList;
    }

    public void setDeleteLbList(HashMap<String, CateDiscountLbInfo> deleteLbList) {
        this.deleteLbList = deleteLbList;
    }

    public HashMap<String, CateDiscountLbInfo> getInsertLbList() {
        return insertLbList;
    }

    public void setInsertLbList(HashMap<String, CateDiscountLbInfo> insertLbList) {
        this.insertLbList = insertLbList;
    }

    public HashMap<String, CateDiscountLbInfo> getUpdateLbList() {
        return updateLbList;
    }

    public void setUpdateLbList(HashMap<String, CateDiscountLbInfo> updateLbList) {
        this.updateLbList = updateLbList;
    }

    public HashMap<String, BuyGiftXzmdInfo> getDeleteMdList() {
        return deleteMdList;
    }

    public void setDeleteMdList(HashMap<String, BuyGiftXzmdInfo> deleteMdList) {
        this.deleteMdList = deleteMdList;
    }

    public HashMap<String, BuyGiftXzmdInfo> getInsertMdList() {
        return insertMdList;
    }

    public void setInsertMdList(HashMap<String, BuyGiftXzmdInfo> insertMdList) {
        this.insertMdList = insertMdList;
    }

    /**
     * Two records are equal when their mc values match, with both null counting as a match. For
     * example, a record with bm 001 and one with bm 002 are equal if mc is the same; bm and every
     * other field are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CateDiscountInfo that = (CateDiscountInfo) o;
        return Objects.equals(mc, that.mc);
    }

    /**
     * Hashes only mc to stay consistent with equals. Changing mc after storing a record in a
     * HashSet or as a HashMap key leaves it in the wrong bucket, so lookups miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mc);
    }
}
