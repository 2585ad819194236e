/*
 * Carries one record as strings, plus five maps keyed by String that stage PriceDateProInfo and
 * PriceDateBmInfo entries for insert, update or delete. Equality and hashing rely on five fields
 * and skip cxdh, cxms, the other strings and every map, so records that differ only in those are
 * treated as the same.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.HashMap;
import java.util.Objects;

public class PriceDateInfo {
    /**
     * Every field is a String with no parsing or validation, including xgsj and cjsj, so this
     * class enforces no format for any of them.
     */
    private String cxdh;
    private String cxms;
    private String bmbh;
    private String bmmc;
    private String xgsj;
    private String djzjm;
    private String cjsj;
    private String jsr;
    private String sswr;
    private String by1;
    private String by2;
    private String by3;
    private String by4;
    /**
     * time_type keeps its underscore in getTime_type and setTime_type, and it is one of the five
     * fields that equals compares.
     */
    private String time_type;
    /**
     * These maps are null until set, so a caller must create one before adding to it. Getters
     * return the stored map itself, so any edit made through a getter changes this record.
     */
    private HashMap<String, PriceDateProInfo> deleteProList;
    private HashMap<String, PriceDateProInfo> insertProList;
    private HashMap<String, PriceDateProInfo> updateProList;
    /**
     * PriceDateBmInfo entries get only insert and delete maps, while PriceDateProInfo entries also
     * have updateProList.
     */
    private HashMap<String, PriceDateBmInfo> deleteMdList;
    private HashMap<String, PriceDateBmInfo> insertMdList;

    public void setCxdh(String cxdh) {
        this.cxdh = cxdh;
    }
    public String getCxdh() {
        return cxdh;
    }

    public void setCxms(String cxms) {
        this.cxms = cxms;
    }
    public String getCxms() {
        return cxms;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }
    public String getBmbh() {
        return bmbh;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }
    public String getBmmc() {
        return bmmc;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }
    public String getXgsj() {
        return xgsj;
    }

    public void setDjzjm(String djzjm) {
        this.djzjm = djzjm;
    }
    public String getDjzjm() {
        return djzjm;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }
    public String getCjsj() {
        return cjsj;
    }

    public void setJsr(String jsr) {
        this.jsr = jsr;
    }
    public String getJsr() {
        return jsr;
    }

    public void setSswr(String sswr) {
        this.sswr = sswr;
    }
    public String getSswr() {
        return sswr;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }
    public String getBy1() {
        return by1;
    }

    public void setBy2(String by2) {
        this.by2 = by2;
    }
    public String getBy2() {
        return by2;
    }

    public void setBy3(String by3) {
        this.by3 = by3;
    }
    public String getBy3() {
        return by3;
    }

    public void setBy4(String by4) {
        this.by4 = by4;
    }
    public String getBy4() {
        return by4;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }
    public String getTime_type() {
        return time_type;
    }

    public HashMap<String, PriceDateProInfo> getDeleteProList() {
        return deleteProList;
    }

    public void setDeleteProList(HashMap<String, PriceDateProInfo> deleteProList) {
        this.deleteProList = deleteProList;
    }

    public HashMap<String, PriceDateProInfo> getInsertProList() {
        return insertProList;
    }

    public void setInsertProList(HashMap<String, PriceDateProInfo> insertProList) {
        this.insertProList = insertProList;
    }

    public HashMap<String, PriceDateProInfo> getUpdateProList() {
        return updateProList;
    }

    public void setUpdateProList(HashMap<String, PriceDateProInfo> updateProList) {
        this.updateProList = updateProList;
    }

    public HashMap<String, PriceDateBmInfo> getDeleteMdList() {
        return deleteMdList;
    }

    public void setDeleteMdList(HashMap<String, PriceDateBmInfo> deleteMdList) {
        this.deleteMdList = deleteMdList;
    }

    public HashMap<String, PriceDateBmInfo> getInsertMdList() {
        return insertMdList;
    }

    public void setInsertMdList(HashMap<String, PriceDateBmInfo> insertMdList) {
        this.insertMdList = insertMdList;
    }

    /**
     * Compares bmbh, bmmc, djzjm, sswr and time_type with null-safe checks. For example, two
     * records with different cxdh but matching values in those five fields are equal. Because
     * getClass must match, a subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PriceDateInfo that = (PriceDateInfo) o;
        return Objects.equals(bmbh, that.bmbh) &&
                Objects.equals(bmmc, that.bmmc) &&
                Objects.equals(djzjm, that.djzjm) &&
                Objects.equals(sswr, that.sswr) &&
                Objects.equals(time_type, that.time_type);
    }

    /**
     * Hashes the same five fields as equals, which keeps the two consistent. Changing any of them
     * after the record is stored in a HashSet or used as a HashMap key strands it in the wrong
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bmbh, bmmc, djzjm, sswr, time_type);
    }
}
