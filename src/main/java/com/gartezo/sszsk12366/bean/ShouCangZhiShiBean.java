/*
 * Holds five String values with plain getters and setters. All are null on construction, since no
 * constructor is declared and the implicit no-argument one assigns nothing.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

public class ShouCangZhiShiBean implements Serializable {
    /**
     * scwjlx : 收藏文件类型
     * scwjmlbh : 收藏文件目录编号
     * scwjmc : 收藏文件名称
     * scwjlj : 收藏文件路径
     * scwjscsj : 收藏文件生成时间
     */


    private String scwjlx;
    /**
     * Each of these fields is stored and returned unchanged. scwjscsj keeps whatever text it is
     * given, with no parsing or format check.
     */
    private String scwjmlbh;
    private String scwjmc;
    private String scwjlj;
    private String scwjscsj;


    public String getScwjlx() {
        return scwjlx;
    }

    public void setScwjlx(String scwjlx) {
        this.scwjlx = scwjlx;
    }

    public String getScwjmlbh() {
        return scwjmlbh;
    }

    public void setScwjmlbh(String scwjmlbh) {
        this.scwjmlbh = scwjmlbh;
    }

    public String getScwjmc() {
        return scwjmc;
    }

    public void setScwjmc(String scwjmc) {
        this.scwjmc = scwjmc;
    }

    public String getScwjlj() {
        return scwjlj;
    }

    public void setScwjlj(String scwjlj) {
        this.scwjlj = scwjlj;
    }

    public String getScwjscsj() {
        return scwjscsj;
    }

    public void setScwjscsj(String scwjscsj) {
        this.scwjscsj = scwjscsj;
    }
}
