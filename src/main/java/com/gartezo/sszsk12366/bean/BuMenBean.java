/*
 * Holds one record of thirty-five fields that are only stored and read back through paired getters
 * and setters, with no validation, conversion or logic between them. Three fields, jgId, jgMc and
 * jgDm, are typed String; the other thirty-two are typed Object, so they accept any value, and a
 * caller reading them must cast or check the runtime type. Every field starts as null and stays
 * null until its setter runs. The class is Serializable but declares no serialVersionUID, so the
 * JVM derives one from the class shape, and adding, removing or retyping a field makes earlier
 * serialized instances unreadable.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 部门的bean
 */
public class BuMenBean implements Serializable {

    /**
     * Object-typed fields like this one hold exactly the reference given. Java serialization
     * succeeds only if each holds null or a Serializable value; otherwise
     * ObjectOutputStream.writeObject throws NotSerializableException.
     */
    private Object xh;
    private Object bz;
    private Object ccm;
    private Object scBj;
    private Object lrRq;
    private Object xgRq;
    private Object czryId;
    private Object deptaddress;
    private Object xybs;
    private Object deptfax;
    /**
     * One of the three String-typed fields, so its getter returns a String directly and callers
     * need no cast, unlike the Object-typed fields around it.
     */
    private String jgId;
    private Object email;
    private Object yb;
    private Object dhhm;
    private Object czhm;
    private Object jgbh;
    private Object tsnsrsbh;
    private Object yxBj;
    private Object bbh;
    private String jgMc;
    private Object sjjgId;
    private Object code;
    private Object jhzt;
    private Object parentDeptName;
    private Object dz;
    private Object jgLx;
    private Object unit;
    private Object deptfullname;
    private Object depttel;
    private Object deptpost;
    private Object deptlevelcode;
    private Object gxsj;
    private Object unitName;
    private Object name;
    private String jgDm;


    public String getJgId() {
        return jgId;
    }

    public void setJgId(String jgId) {
        this.jgId = jgId;
    }

    public String getJgDm() {
        return jgDm;
    }

    public void setJgDm(String jgDm) {
        this.jgDm = jgDm;
    }

    public String getJgMc() {
        return jgMc;
    }

    public void setJgMc(String jgMc) {
        this.jgMc = jgMc;
    }

    /**
     * Returns whatever object was last passed to setSjjgId, or null. The static type is Object, so
     * a caller expecting a String must cast, and gets a ClassCastException if an Integer was
     * stored.
     */
    public Object getSjjgId() {
        return sjjgId;
    }

    /**
     * Accepts any type without checks. Storing a String in one call and a number in another is
     * allowed, so readers cannot rely on a single runtime type.
     */
    public void setSjjgId(Object sjjgId) {
        this.sjjgId = sjjgId;
    }

    public Object getJgLx() {
        return jgLx;
    }

    public void setJgLx(Object jgLx) {
        this.jgLx = jgLx;
    }

    public Object getXh() {
        return xh;
    }

    public void setXh(Object xh) {
        this.xh = xh;
    }

    public Object getCcm() {
        return ccm;
    }

    public void setCcm(Object ccm) {
        this.ccm = ccm;
    }

    public Object getYxBj() {
        return yxBj;
    }

    public void setYxBj(Object yxBj) {
        this.yxBj = yxBj;
    }

    public Object getScBj() {
        return scBj;
    }

    public void setScBj(Object scBj) {
        this.scBj = scBj;
    }

    public Object getLrRq() {
        return lrRq;
    }

    public void setLrRq(Object lrRq) {
        this.lrRq = lrRq;
    }

    public Object getXgRq() {
        return xgRq;
    }

    public void setXgRq(Object xgRq) {
        this.xgRq = xgRq;
    }

    public Object getCzryId() {
        return czryId;
    }

    public void setCzryId(Object czryId) {
        this.czryId = czryId;
    }

    public Object getBz() {
        return bz;
    }

    public void setBz(Object bz) {
        this.bz = bz;
    }

    public Object getJgbh() {
        return jgbh;
    }

    public void setJgbh(Object jgbh) {
        this.jgbh = jgbh;
    }

    public Object getDeptlevelcode() {
        return deptlevelcode;
    }

    public void setDeptlevelcode(Object deptlevelcode) {
        this.deptlevelcode = deptlevelcode;
    }

    public Object getDeptfullname() {
        return deptfullname;
    }

    public void setDeptfullname(Object deptfullname) {
        this.deptfullname = deptfullname;
    }

    public Object getDeptaddress() {
        return deptaddress;
    }

    public void setDeptaddress(Object deptaddress) {
        this.deptaddress = deptaddress;
    }

    public Object getDeptpost() {
        return deptpost;
    }

    public void setDeptpost(Object deptpost) {
        this.deptpost = deptpost;
    }

    public Object getDepttel() {
        return depttel;
    }

    public void setDepttel(Object depttel) {
        this.depttel = depttel;
    }

    public Object getGxsj() {
        return gxsj;
    }

    public void setGxsj(Object gxsj) {
        this.gxsj = gxsj;
    }

    public Object getBbh() {
        return bbh;
    }

    public void setBbh(Object bbh) {
        this.bbh = bbh;
    }

    public Object getJhzt() {
        return jhzt;
    }

    public void setJhzt(Object jhzt) {
        this.jhzt = jhzt;
    }

    public Object getDeptfax() {
        return deptfax;
    }

    public void setDeptfax(Object deptfax) {
        this.deptfax = deptfax;
    }

    public Object getDz() {
        return dz;
    }

    public void setDz(Object dz) {
        this.dz = dz;
    }

    public Object getYb() {
        return yb;
    }

    public void setYb(Object yb) {
        this.yb = yb;
    }

    public Object getDhhm() {
        return dhhm;
    }

    public void setDhhm(Object dhhm) {
        this.dhhm = dhhm;
    }

    public Object getCzhm() {
        return czhm;
    }

    public void setCzhm(Object czhm) {
        this.czhm = czhm;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getTsnsrsbh() {
        return tsnsrsbh;
    }

    public void setTsnsrsbh(Object tsnsrsbh) {
        this.tsnsrsbh = tsnsrsbh;
    }

    public Object getXybs() {
        return xybs;
    }

    public void setXybs(Object xybs) {
        this.xybs = xybs;
    }

    public Object getUnit() {
        return unit;
    }

    public void setUnit(Object unit) {
        this.unit = unit;
    }

    public Object getUnitName() {
        return unitName;
    }

    public void setUnitName(Object unitName) {
        this.unitName = unitName;
    }

    public Object getParentDeptName() {
        return parentDeptName;
    }

    public void setParentDeptName(Object parentDeptName) {
        this.parentDeptName = parentDeptName;
    }

    /**
     * A plain pass-through accessor. Like every accessor here it neither copies nor converts, so
     * two beans given the same object share it.
     */
    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getName() {
        return name;
    }

    /**
     * Passing null is accepted and simply clears the field; no default is restored.
     */
    public void setName(Object name) {
        this.name = name;
    }
}
