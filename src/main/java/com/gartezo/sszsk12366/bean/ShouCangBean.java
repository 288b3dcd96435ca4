/*
 * Holds two String values that the only constructor sets together. There is no no-argument
 * constructor, so every instance starts with both values supplied, though the setters may later
 * replace either, including with null.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

public class ShouCangBean implements Serializable {
    /**
     * 收藏目录编号
     */
    private String scmlbh;
    /**
     * 收藏目录名称
     */
    private String scmlmc;


    public ShouCangBean(String scmlbh,String scmlmc) {
        this.scmlbh = scmlbh;
        this.scmlmc = scmlmc;
    }


    public String getScmlbh() {
        return scmlbh;
    }

    public void setScmlbh(String scmlbh) {
        this.scmlbh = scmlbh;
    }

    public String getScmlmc() {
        return scmlmc;
    }

    public void setScmlmc(String scmlmc) {
        this.scmlmc = scmlmc;
    }
}
