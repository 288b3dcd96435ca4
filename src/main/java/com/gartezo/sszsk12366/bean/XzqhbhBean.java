/*
 * Same shape as DiQuBean: two String fields, XZQHBM and XZQHQC, each with a pass-through getter
 * and setter and null until set.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * 地区的Bean
 */
public class XzqhbhBean implements Serializable {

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
