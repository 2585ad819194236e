/*
 * A record with twelve scalar fields and four String-keyed HashMaps: two of TasteDydpInfo and two
 * of TasteDymdInfo, each pair split into delete and insert maps. equals and hashCode cover only
 * seven String fields, so records that agree on those are interchangeable in sets and maps
 * whatever their pzbm, pxh or maps hold.
 */
package com.ixletia.manage.beauty.data.bean;

import java.util.HashMap;
import java.util.Objects;

public class TasteInfo {


    private String pzbm;
    private String nr;
    private String py;
    private String dycp;
    private int pxh;
    private String lx;
    private String ppmc;
    private String zdbz;
    private String sfzx;
    private String sfdx;
    private String dejj;
    private String pffz;

    /**
     * Despite the List suffix, these four fields are HashMaps keyed by String, so a second entry
     * under the same key replaces the first rather than adding a duplicate.
     */
    private HashMap<String, TasteDydpInfo> deleteDydpList;
    private HashMap<String, TasteDydpInfo> insertDydpList;
    private HashMap<String, TasteDymdInfo> deleteDymdList;
    private HashMap<String, TasteDymdInfo> insertDymdList;

    public String getPzbm() {
        return pzbm;
    }

    public void setPzbm(String pzbm) {
        this.pzbm = pzbm;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getDycp() {
        return dycp;
    }

    public void setDycp(String dycp) {
        this.dycp = dycp;
    }

    public int getPxh() {
        return pxh;
    }

    public void setPxh(int pxh) {
        this.pxh = pxh;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getPpmc() {
        return ppmc;
    }

    public void setPpmc(String ppmc) {
        this.ppmc = ppmc;
    }

    public String getZdbz() {
        return zdbz;
    }

    public void setZdbz(String zdbz) {
        this.zdbz = zdbz;
    }

    public String getSfzx() {
        return sfzx;
    }

    public void setSfzx(String sfzx) {
        this.sfzx = sfzx;
    }

    public String getSfdx() {
        return sfdx;
    }

    public void setSfdx(String sfdx) {
        this.sfdx = sfdx;
    }

    public String getDejj() {
        return dejj;
    }

    public void setDejj(String dejj) {
        this.dejj = dejj;
    }

    public String getPffz() {
        return pffz;
    }

    public void setPffz(String pffz) {
        this.pffz = pffz;
    }

    public HashMap<String, TasteDydpInfo> getDeleteDydpList() {
        return deleteDydpList;
    }

    /**
     * Stores the caller's map reference rather than a copy, so later changes made by the caller
     * show up here, and the getter hands back that same live map.
     */
    public void setDeleteDydpList(HashMap<String, TasteDydpInfo> deleteDydpList) {
        this.deleteDydpList = deleteDydpList;
    }

    public HashMap<String, TasteDydpInfo> getInsertDydpList() {
        return insertDydpList;
    }

    public void setInsertDydpList(HashMap<String, TasteDydpInfo> insertDydpList) {
        this.insertDydpList = insertDydpList;
    }

    public HashMap<String, TasteDymdInfo> getDeleteDymdList() {
        return deleteDymdList;
    }

    public void setDeleteDymdList(HashMap<String, TasteDymdInfo> deleteDymdList) {
        this.deleteDymdList = deleteDymdList;
    }

    public HashMap<String, TasteDymdInfo> getInsertDymdList() {
        return insertDymdList;
    }

    public void setInsertDymdList(HashMap<String, TasteDymdInfo> insertDymdList) {
        this.insertDymdList = insertDymdList;
    }


    /**
     * Leaves out pzbm, py, pxh, ppmc, pffz and all four maps. For example, two records with
     * different pzbm and pxh but the same nr, dycp, lx, zdbz, sfzx, sfdx and dejj are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TasteInfo tasteInfo = (TasteInfo) o;
        return Objects.equals(nr, tasteInfo.nr) &&
                Objects.equals(dycp, tasteInfo.dycp) &&
                Objects.equals(lx, tasteInfo.lx) &&
                Objects.equals(zdbz, tasteInfo.zdbz) &&
                Objects.equals(sfzx, tasteInfo.sfzx) &&
                Objects.equals(sfdx, tasteInfo.sfdx) &&
                Objects.equals(dejj, tasteInfo.dejj);
    }

    /**
     * Hashes the same seven fields equals compares. Changing one of them while the record sits in
     * a HashSet, or serves as a HashMap key, leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(nr, dycp, lx, zdbz, sfzx, sfdx, dejj);
    }

}
