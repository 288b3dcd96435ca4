/*
 * Generic response wrapper whose subclasses fix T; for example, StringBean makes data a String. It
 * has no setters, so its fields are filled only by deserialization.
 */
package com.gartezo.sszsk12366.bean;

import java.util.ArrayList;

/**
 * 接口返回的通用外层：code "1" 为成功；登录返回还带 xzqhbh 和 tag。
 */
public class BaseBean<T> {
    /**
     * Compared as text, as in "1".equals(code).
     */
    private String code;
    private String msg;
    private T data;
    private int cupage;
    private ArrayList<XzqhbhBean> xzqhbh;
    private String tag;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getCupage() {
        return cupage;
    }

    public ArrayList<XzqhbhBean> getXzqhbh() {
        return xzqhbh;
    }

    public String getTag() {
        return tag;
    }
}
