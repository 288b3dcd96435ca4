/*
 * Holds sixteen String fields with plain getters and setters and no logic, each null until set.
 * Instances are Serializable and declare no serialVersionUID, so changing the field list breaks
 * reading of earlier serialized copies.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 建议详情的bean
 */
public class JianYiXiangQingBean implements Serializable {

    /**
     * zltitle, zllrsj, zlzt and sfcxlz are named exactly as in JianYiBean, so renaming one here
     * without the other makes the two classes diverge.
     */
    private String zltitle;
    private String zlgjz;
    private String zllrsj;
    private String zlzt;
    private String twkShyj;
    private String twkrqstr;
    private String zlly;
    private String zlzpbm;
    private String zlnr;
    private String sfcxlz;
    /**
     * fjnr1 to fjnr3 are three separate fields rather than a list. That sets a fixed ceiling of
     * three, each is read and set by its own accessor, and an unused one stays null.
     */
    private String fjnr1;
    private String fjnr2;
    private String fjnr3;
    /**
     * twkShyj, twkShyjr and twkShzt share the twk prefix with twkrqstr but are independent
     * strings; nothing ties their values together.
     */
    private String twkShyjr;
    private String twkShzt;
    private String zlzpbmmc;

    /**
     * The accessors for zlzpbmmc and the twk fields come first, out of declaration order; the
     * order has no effect on behaviour.
     */
    public String getZlzpbmmc() {
        return zlzpbmmc;
    }

    public void setZlzpbmmc(String zlzpbmmc) {
        this.zlzpbmmc = zlzpbmmc;
    }

    public String getTwkrqstr() {
        return twkrqstr;
    }

    public void setTwkrqstr(String twkrqstr) {
        this.twkrqstr = twkrqstr;
    }

    public String getTwkShyj() {
        return twkShyj;
    }

    public void setTwkShyj(String twkShyj) {
        this.twkShyj = twkShyj;
    }

    public String getTwkShyjr() {
        return twkShyjr;
    }

    public void setTwkShyjr(String twkShyjr) {
        this.twkShyjr = twkShyjr;
    }

    public String getTwkShzt() {
        return twkShzt;
    }

    public void setTwkShzt(String twkShzt) {
        this.twkShzt = twkShzt;
    }

    public String getZltitle() {
        return zltitle;
    }

    public void setZltitle(String zltitle) {
        this.zltitle = zltitle;
    }

    public String getZlgjz() {
        return zlgjz;
    }

    public void setZlgjz(String zlgjz) {
        this.zlgjz = zlgjz;
    }

    public String getZllrsj() {
        return zllrsj;
    }

    public void setZllrsj(String zllrsj) {
        this.zllrsj = zllrsj;
    }

    public String getZlzt() {
        return zlzt;
    }

    public void setZlzt(String zlzt) {
        this.zlzt = zlzt;
    }

    public String getZlly() {
        return zlly;
    }

    public void setZlly(String zlly) {
        this.zlly = zlly;
    }

    public String getZlzpbm() {
        return zlzpbm;
    }

    public void setZlzpbm(String zlzpbm) {
        this.zlzpbm = zlzpbm;
    }

    public String getZlnr() {
        return zlnr;
    }

    public void setZlnr(String zlnr) {
        this.zlnr = zlnr;
    }

    public String getSfcxlz() {
        return sfcxlz;
    }

    public void setSfcxlz(String sfcxlz) {
        this.sfcxlz = sfcxlz;
    }

    public String getFjnr1() {
        return fjnr1;
    }

    public void setFjnr1(String fjnr1) {
        this.fjnr1 = fjnr1;
    }

    public String getFjnr2() {
        return fjnr2;
    }

    public void setFjnr2(String fjnr2) {
        this.fjnr2 = fjnr2;
    }

    public String getFjnr3() {
        return fjnr3;
    }

    public void setFjnr3(String fjnr3) {
        this.fjnr3 = fjnr3;
    }
}
