/*
 * Holds three String values with plain accessors, all null until set. Unlike the other beans shown
 * here, it does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.gartezo.sszsk12366.bean;

/** 鉴权的bean
 */
public class JiHaoBean {

    private String lastimei;
    private String usermobile;
    private String lastsbbz;

    public String getLastimei() {
        return lastimei;
    }

    public void setLastimei(String lastimei) {
        this.lastimei = lastimei;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getLastsbbz() {
        return lastsbbz;
    }

    public void setLastsbbz(String lastsbbz) {
        this.lastsbbz = lastsbbz;
    }
}
