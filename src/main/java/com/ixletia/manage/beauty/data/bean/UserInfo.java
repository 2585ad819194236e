package com.ixletia.manage.beauty.data.bean;

/**
 * 功能描述：登录的操作员（CZRYJBQK），字段名为服务器返回的小写列名
 */
public class UserInfo {

    private String yhbh;
    private String yhmc;
    private String dlbh;
    private String dlmm;
    private String sfty;
    private String by285;
    /**
     * 权限标志（"1" 为有权限），由 UserAuthorityHelper 读取
     */
    private String by4;
    private String by5;
    private String by6;
    private String by7;
    private String by8;
    private String by9;
    private String by10;
    private String by22;
    private String by35;
    private String by36;
    private String by49;
    private String by80;
    private String by82;
    private String by85;
    private String by89;
    private String by99;
    private String by102;
    private String by103;
    private String by108;
    private String by109;
    private String by130;
    private String by131;
    private String by146;
    private String by187;
    private String by190;
    private String by191;
    private String by214;
    private String by233;
    private String by234;
    /**
     * 手机验证码登录时的当前时间（别名 nowDT）与验证码截止时间（别名 lastDT），键名小写
     */
    private String nowdt;
    private String lastdt;

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public String getDlmm() {
        return dlmm;
    }

    public void setDlmm(String dlmm) {
        this.dlmm = dlmm;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }

    public String getBy285() {
        return by285;
    }

    public void setBy285(String by285) {
        this.by285 = by285;
    }

    public String getBy4() {
        return by4;
    }

    public void setBy4(String by4) {
        this.by4 = by4;
    }

    public String getBy5() {
        return by5;
    }

    public void setBy5(String by5) {
        this.by5 = by5;
    }

    public String getBy6() {
        return by6;
    }

    public void setBy6(String by6) {
        this.by6 = by6;
    }

    public String getBy7() {
        return by7;
    }

    public void setBy7(String by7) {
        this.by7 = by7;
    }

    public String getBy8() {
        return by8;
    }

    public void setBy8(String by8) {
        this.by8 = by8;
    }

    public String getBy9() {
        return by9;
    }

    public void setBy9(String by9) {
        this.by9 = by9;
    }

    public String getBy10() {
        return by10;
    }

    public void setBy10(String by10) {
        this.by10 = by10;
    }

    public String getBy22() {
        return by22;
    }

    public void setBy22(String by22) {
        this.by22 = by22;
    }

    public String getBy35() {
        return by35;
    }

    public void setBy35(String by35) {
        this.by35 = by35;
    }

    public String getBy36() {
        return by36;
    }

    public void setBy36(String by36) {
        this.by36 = by36;
    }

    public String getBy49() {
        return by49;
    }

    public void setBy49(String by49) {
        this.by49 = by49;
    }

    public String getBy80() {
        return by80;
    }

    public void setBy80(String by80) {
        this.by80 = by80;
    }

    public String getBy82() {
        return by82;
    }

    public void setBy82(String by82) {
        this.by82 = by82;
    }

    public String getBy85() {
        return by85;
    }

    public void setBy85(String by85) {
        this.by85 = by85;
    }

    public String getBy89() {
        return by89;
    }

    public void setBy89(String by89) {
        this.by89 = by89;
    }

    public String getBy99() {
        return by99;
    }

    public void setBy99(String by99) {
        this.by99 = by99;
    }

    public String getBy102() {
        return by102;
    }

    public void setBy102(String by102) {
        this.by102 = by102;
    }

    public String getBy103() {
        return by103;
    }

    public void setBy103(String by103) {
        this.by103 = by103;
    }

    public String getBy108() {
        return by108;
    }

    public void setBy108(String by108) {
        this.by108 = by108;
    }

    public String getBy109() {
        return by109;
    }

    public void setBy109(String by109) {
        this.by109 = by109;
    }

    public String getBy130() {
        return by130;
    }

    public void setBy130(String by130) {
        this.by130 = by130;
    }

    public String getBy131() {
        return by131;
    }

    public void setBy131(String by131) {
        this.by131 = by131;
    }

    public String getBy146() {
        return by146;
    }

    public void setBy146(String by146) {
        this.by146 = by146;
    }

    public String getBy187() {
        return by187;
    }

    public void setBy187(String by187) {
        this.by187 = by187;
    }

    public String getBy190() {
        return by190;
    }

    public void setBy190(String by190) {
        this.by190 = by190;
    }

    public String getBy191() {
        return by191;
    }

    public void setBy191(String by191) {
        this.by191 = by191;
    }

    public String getBy214() {
        return by214;
    }

    public void setBy214(String by214) {
        this.by214 = by214;
    }

    public String getBy233() {
        return by233;
    }

    public void setBy233(String by233) {
        this.by233 = by233;
    }

    public String getBy234() {
        return by234;
    }

    public void setBy234(String by234) {
        this.by234 = by234;
    }

    public String getNowDT() {
        return nowdt;
    }

    public void setNowDT(String nowdt) {
        this.nowdt = nowdt;
    }

    public String getLastDT() {
        return lastdt;
    }

    public void setLastDT(String lastdt) {
        this.lastdt = lastdt;
    }
}
