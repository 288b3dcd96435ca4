/*
 * Stores two String values, XZQHBM and XZQHQC, through plain accessors. Its fields and methods
 * match XzqhbhBean exactly, yet the two types are unrelated and not interchangeable.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 获取JSON对应咨询城市的bean
 */
public class DiQuBean implements Serializable {

    private String XZQHBM;
    private String XZQHQC;

    public String getXZQHBM() {
        return XZQHBM;
    }

    public void setXZQHBM(String XZQHBM) {
        this.XZQHBM = XZQHBM;
    }

    public String getXZQHQC() {
        return XZQHQC;
    }

    public void setXZQHQC(String XZQHQC) {
        this.XZQHQC = XZQHQC;
    }
}
