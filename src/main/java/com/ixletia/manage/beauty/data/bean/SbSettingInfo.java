/*
 * A record whose equality is defined on normalised values. equals and hashCode compare mc
 * directly, compare the time fields kssj and jssj through DateUtils.utcToString with the HHMM
 * pattern, and compare kssjcr and cr with null replaced by "0". xh and pxh take no part, so two
 * records that differ only there count as equal.
 */
package com.ixletia.manage.beauty.data.bean;

import com.ixletia.manage.beauty.utils.DateUtils;
import com.ixletia.manage.beauty.utils.StringUtil;

import java.util.Objects;

public class SbSettingInfo {


    private String xh;
    private String mc;
    private String kssj;
    private String kssjcr;
    private String jssj;
    private String cr;
    private int pxh;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getKssjcr() {
        return kssjcr;
    }

    public void setKssjcr(String kssjcr) {
        this.kssjcr = kssjcr;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getCr() {
        return cr;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }

    public int getPxh() {
        return pxh;
    }

    public void setPxh(int pxh) {
        this.pxh = pxh;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SbSettingInfo that = (SbSettingInfo) o;
        // kssj and jssj match when their formatted strings match, even if the raw strings differ.
        // Each call formats all four values afresh.
        return Objects.equals(mc, that.mc) &&
                Objects.equals(DateUtils.utcToString(kssj, DateUtils.HHMM),
                        DateUtils.utcToString(that.kssj, DateUtils.HHMM)) &&
                Objects.equals(StringUtil.isNull(kssjcr) ? "0" : kssjcr,
                        StringUtil.isNull(that.kssjcr) ? "0" : that.kssjcr) &&
                Objects.equals(DateUtils.utcToString(jssj, DateUtils.HHMM),
                        DateUtils.utcToString(that.jssj, DateUtils.HHMM)) &&
                Objects.equals(StringUtil.isNull(cr) ? "0" : cr,
                        StringUtil.isNull(that.cr) ? "0" : that.cr);
    }

    @Override
    public int hashCode() {
        // Applies the same formatting and "0" substitution as equals, so objects that equals
        // accepts always hash alike.
        return Objects.hash(mc, DateUtils.utcToString(kssj, DateUtils.HHMM), StringUtil.isNull(kssjcr) ? "0" : kssjcr,
                DateUtils.utcToString(jssj, DateUtils.HHMM), StringUtil.isNull(cr) ? "0" : cr);
    }

}
