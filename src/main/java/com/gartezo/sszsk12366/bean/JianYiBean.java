/*
 * Holds six String values, all null until set, with getters that return exactly what the matching
 * setter stored. Four field names, zltitle, zllrsj, zlzt and sfcxlz, also appear in
 * JianYiXiangQingBean. The two classes share no type or code, though, so moving values between
 * them needs explicit field-by-field copying.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 建议bean
 */
public class JianYiBean implements Serializable {

    private String zlcode;
    private String zltitle;
    private String zllrsj;
    private String zlzt;
    private String zljyglid;
    private String sfcxlz;


    public String getZlcode() {
        return zlcode;
    }

    public void setZlcode(String zlcode) {
        this.zlcode = zlcode;
    }

    public String getZltitle() {
        return zltitle;
    }

    public void setZltitle(String zltitle) {
        this.zltitle = zltitle;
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

    public String getZljyglid() {
        return zljyglid;
    }

    public void setZljyglid(String zljyglid) {
        this.zljyglid = zljyglid;
    }

    public String getSfcxlz() {
        return sfcxlz;
    }

    public void setSfcxlz(String sfcxlz) {
        this.sfcxlz = sfcxlz;
    }
}
