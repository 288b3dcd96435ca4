/*
 * Holds a user record of thirty-eight String fields, one boolean and one nested PropertyMapBean,
 * with a getter and setter for each and a toString that prints them all. The accessors only store
 * and return values, and no field is derived from another, even where two fields carry the same
 * comment. forcePasswordUpdate starts false and every other field starts null. The class is
 * Serializable with no declared serialVersionUID, so its serialized form is tied to its exact
 * field list.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

public class User implements Serializable{

    /** 性别 */
    private String xb;
    /**
     * Fields without a comment, such as this one, are stored and returned unchanged like the rest;
     * no accessor checks format or length.
     */
    private String yhJs;
    private String xh;
    /** 有效标记 */
    private String yxBj;
    /** 删除标记 */
    private String scBj;
    private String lrRq;
    private String xgRq;
    /** 操作员 */
    private String czryId;
    /** 邮箱 */
    private String email;
    private String bz;
    /** 所在区县 */
    private String userxzqh;
    /** 是否已安装签名控件 */
    private String userissign;
    /**  手机号*/
    private String usermobile;
    /**  用户类型*/
    private String usertype;
    private String userlogincode;
    /** 用户座机 */
    private String userphone;
    /**  所在区县联系方式主键 */
    private String userjgbh;
    /** 更新时间 */
    private String gxsj;
    private String bbh;
    /** 用户激活状态 */
    private String jhzt;
    /** 在线工号 */
    private String zxgh;
    private String imgsrc;
    /** 部门通讯录编号 */
    private String bmtxlbh;
    private String sfzz;
    /** 上一次登录时间 */
    private String lastModify;
    /** 所在区县 */
    private String unitregion;
    /** 机构编码 */
    private String unitlevelcode;
    /** 机构类型 */
    private String unitjglx;
    /** 用户唯一编号 */
    private String yhId;
    private String yhDm;
    /** 用户名称 */
    private String yhMc;
    private String bmid;
    private String bmmc;
    /** 机构代码 */
    private String unitcode;
    /** 机构名称 */
    private String unitname;
    /** 用户类型 */
    private String yhLx;
    private String unitcodelink;
    private String unitparentcode;
    /**
     * A primitive boolean, so unlike every other field here it cannot be null, and it reads false
     * until setForcePasswordUpdate(true) runs. Its getter uses the is prefix, giving a bean
     * property named forcePasswordUpdate.
     */
    private boolean forcePasswordUpdate;
    /**
     * Holds a PropertyMapBean, which declares no fields, so it only records whether one was set.
     * Its nested class also implements Serializable, which lets a User with a non-null propertyMap
     * be written by Java serialization.
     */
    private PropertyMapBean propertyMap;

    /**
     * Builds the text by plain concatenation in declaration order. A null String field prints as
     * null inside quotes: a User with only yhMc set to A gives xb='null' and yhMc='A'. The boolean
     * prints unquoted as true or false. propertyMap prints null, or, since PropertyMapBean has no
     * toString, its class name, an @ and a hex hash code. A field added later appears here only if
     * it is added to this chain by hand.
     */
    @Override
    public String toString() {
        return "User{" +
                "xb='" + xb + '\'' +
                ", yhJs='" + yhJs + '\'' +
                ", xh='" + xh + '\'' +
                ", yxBj='" + yxBj + '\'' +
                ", scBj='" + scBj + '\'' +
                ", lrRq='" + lrRq + '\'' +
                ", xgRq='" + xgRq + '\'' +
                ", czryId='" + czryId + '\'' +
                ", email='" + email + '\'' +
                ", bz='" + bz + '\'' +
                ", userxzqh='" + userxzqh + '\'' +
                ", userissign='" + userissign + '\'' +
                ", usermobile='" + usermobile + '\'' +
                ", usertype='" + usertype + '\'' +
                ", userlogincode='" + userlogincode + '\'' +
                ", userphone='" + userphone + '\'' +
                ", userjgbh='" + userjgbh + '\'' +
                ", gxsj='" + gxsj + '\'' +
                ", bbh='" + bbh + '\'' +
                ", jhzt='" + jhzt + '\'' +
                ", zxgh='" + zxgh + '\'' +
                ", imgsrc='" + imgsrc + '\'' +
                ", bmtxlbh='" + bmtxlbh + '\'' +
                ", sfzz='" + sfzz + '\'' +
                ", lastModify='" + lastModify + '\'' +
                ", unitregion='" + unitregion + '\'' +
                ", unitlevelcode='" + unitlevelcode + '\'' +
                ", unitjglx='" + unitjglx + '\'' +
                ", yhId='" + yhId + '\'' +
                ", yhDm='" + yhDm + '\'' +
                ", yhMc='" + yhMc + '\'' +
                ", bmid='" + bmid + '\'' +
                ", bmmc='" + bmmc + '\'' +
                ", unitcode='" + unitcode + '\'' +
                ", unitname='" + unitname + '\'' +
                ", yhLx='" + yhLx + '\'' +
                ", unitcodelink='" + unitcodelink + '\'' +
                ", unitparentcode='" + unitparentcode + '\'' +
                ", forcePasswordUpdate=" + forcePasswordUpdate +
                ", propertyMap=" + propertyMap +
                '}';
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getYhJs() {
        return yhJs;
    }

    public void setYhJs(String yhJs) {
        this.yhJs = yhJs;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getYxBj() {
        return yxBj;
    }

    public void setYxBj(String yxBj) {
        this.yxBj = yxBj;
    }

    public String getScBj() {
        return scBj;
    }

    public void setScBj(String scBj) {
        this.scBj = scBj;
    }

    public String getLrRq() {
        return lrRq;
    }

    public void setLrRq(String lrRq) {
        this.lrRq = lrRq;
    }

    public String getXgRq() {
        return xgRq;
    }

    public void setXgRq(String xgRq) {
        this.xgRq = xgRq;
    }

    public String getCzryId() {
        return czryId;
    }

    public void setCzryId(String czryId) {
        this.czryId = czryId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Returns userxzqh only; unitregion is not consulted even when this is null.
     */
    public String getUserxzqh() {
        return userxzqh;
    }

    public void setUserxzqh(String userxzqh) {
        this.userxzqh = userxzqh;
    }

    public String getUserissign() {
        return userissign;
    }

    public void setUserissign(String userissign) {
        this.userissign = userissign;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUserlogincode() {
        return userlogincode;
    }

    public void setUserlogincode(String userlogincode) {
        this.userlogincode = userlogincode;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUserjgbh() {
        return userjgbh;
    }

    public void setUserjgbh(String userjgbh) {
        this.userjgbh = userjgbh;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getBbh() {
        return bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public String getJhzt() {
        return jhzt;
    }

    public void setJhzt(String jhzt) {
        this.jhzt = jhzt;
    }

    public String getZxgh() {
        return zxgh;
    }

    public void setZxgh(String zxgh) {
        this.zxgh = zxgh;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getBmtxlbh() {
        return bmtxlbh;
    }

    public void setBmtxlbh(String bmtxlbh) {
        this.bmtxlbh = bmtxlbh;
    }

    public String getSfzz() {
        return sfzz;
    }

    public void setSfzz(String sfzz) {
        this.sfzz = sfzz;
    }

    /**
     * lastModify is a plain String, not a date type; whatever text is set comes back with no
     * parsing or format check.
     */
    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * Independent of userxzqh; see the note on that field.
     */
    public String getUnitregion() {
        return unitregion;
    }

    public void setUnitregion(String unitregion) {
        this.unitregion = unitregion;
    }

    public String getUnitlevelcode() {
        return unitlevelcode;
    }

    public void setUnitlevelcode(String unitlevelcode) {
        this.unitlevelcode = unitlevelcode;
    }

    public String getUnitjglx() {
        return unitjglx;
    }

    public void setUnitjglx(String unitjglx) {
        this.unitjglx = unitjglx;
    }

    /**
     * yhId is a plain String; this bean enforces no uniqueness or null check on it.
     */
    public String getYhId() {
        return yhId;
    }

    public void setYhId(String yhId) {
        this.yhId = yhId;
    }

    public String getYhDm() {
        return yhDm;
    }

    public void setYhDm(String yhDm) {
        this.yhDm = yhDm;
    }

    public String getYhMc() {
        return yhMc;
    }

    public void setYhMc(String yhMc) {
        this.yhMc = yhMc;
    }

    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getYhLx() {
        return yhLx;
    }

    public void setYhLx(String yhLx) {
        this.yhLx = yhLx;
    }

    public String getUnitcodelink() {
        return unitcodelink;
    }

    public void setUnitcodelink(String unitcodelink) {
        this.unitcodelink = unitcodelink;
    }

    public String getUnitparentcode() {
        return unitparentcode;
    }

    public void setUnitparentcode(String unitparentcode) {
        this.unitparentcode = unitparentcode;
    }

    public boolean isForcePasswordUpdate() {
        return forcePasswordUpdate;
    }

    public void setForcePasswordUpdate(boolean forcePasswordUpdate) {
        this.forcePasswordUpdate = forcePasswordUpdate;
    }

    /**
     * Returns the stored instance or null. There is no lazy creation, so callers must handle null.
     */
    public PropertyMapBean getPropertyMap() {
        return propertyMap;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setPropertyMap(PropertyMapBean propertyMap) {
        this.propertyMap = propertyMap;
    }


    /**
     * Declares no fields or methods, so it adds only a type. Its serialized form is empty, and it
     * inherits Object's equals, so two instances are equal only if they are the same object.
     */
    public static class PropertyMapBean implements Serializable {
    }
}
