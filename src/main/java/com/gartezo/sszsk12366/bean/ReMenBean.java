/*
 * Holds a single String, rdcname, read and written through one getter and setter pair; it is null
 * until set.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 热门问题的bean
 */
public class ReMenBean implements Serializable {
    private String rdcname;

    public String getRdcname() {
        return rdcname;
    }

    public void setRdcname(String rdcname) {
        this.rdcname = rdcname;
    }

}
