/*
 * A category record that can sit in a RecyclerTreeView tree. It implements the library's
 * LayoutItemType so the tree can ask which layout to use, and Serializable so it can be passed as
 * a whole. It holds string fields plus an int xl and an in-memory isChecked flag. equals and
 * hashCode are built over the same eight string fields, so sets and maps treat two records as one
 * whenever those eight agree, whatever the other fields hold.
 */
package com.ixletia.manage.beauty.data.bean;

import com.ixletia.manage.beauty.R;

import java.io.Serializable;
import java.util.Objects;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class ProCateInfo implements Serializable,LayoutItemType {


    private String lbbm;
    private String lbmc;
    private String py;
    private String flbbm;
    private String xgsj;
    private String sfxs;
    private String sfty;
    private int xl;
    private String ppmc;
    private String jlbjj;
    private String lblx;
    private String qnurl;
    private String flbmc;

    /**
     * Not part of equals or hashCode, so flipping it never changes which hash bucket a record sits
     * in.
     */
    private boolean isChecked;

    public ProCateInfo() {
    }

    /**
     * Sets only lbbm, lbmc and xl; every other String stays null and isChecked stays false.
     */
    public ProCateInfo(String lbbm, String lbmc, int xl) {
        this.lbbm = lbbm;
        this.lbmc = lbmc;
        this.xl = xl;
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

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getFlbbm() {
        return flbbm;
    }

    public void setFlbbm(String flbbm) {
        this.flbbm = flbbm;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getSfxs() {
        return sfxs;
    }

    public void setSfxs(String sfxs) {
        this.sfxs = sfxs;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }

    public int getXl() {
        return xl;
    }

    public void setXl(int xl) {
        this.xl = xl;
    }

    public String getPpmc() {
        return ppmc;
    }

    public void setPpmc(String ppmc) {
        this.ppmc = ppmc;
    }

    public String getJlbjj() {
        return jlbjj;
    }

    public void setJlbjj(String jlbjj) {
        this.jlbjj = jlbjj;
    }

    public String getLblx() {
        return lblx;
    }

    public void setLblx(String lblx) {
        this.lblx = lblx;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }

    public String getFlbmc() {
        return flbmc;
    }

    public void setFlbmc(String flbmc) {
        this.flbmc = flbmc;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * py, xgsj, xl, jlbjj, flbmc and isChecked are left out of the comparison. For example, two
     * records that differ only in xgsj are equal, and so are one checked record and one unchecked
     * record.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProCateInfo that = (ProCateInfo) o;
        return Objects.equals(lbbm, that.lbbm) &&
                Objects.equals(lbmc, that.lbmc) &&
                Objects.equals(flbbm, that.flbbm) &&
                Objects.equals(sfxs, that.sfxs) &&
                Objects.equals(sfty, that.sfty) &&
                Objects.equals(ppmc, that.ppmc) &&
                Objects.equals(lblx, that.lblx) &&
                Objects.equals(qnurl, that.qnurl);
    }

    /**
     * Hashes exactly the fields equals compares, so equal records always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(lbbm, lbmc, flbbm, sfxs, sfty, ppmc, lblx, qnurl);
    }

    /**
     * Returns one fixed layout id for every instance, so all category nodes in the tree use the
     * same item layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_depart_node;
    }
}
