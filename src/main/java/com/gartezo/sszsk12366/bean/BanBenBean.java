/*
 * Response holder with no setters, filled only by deserialization; unlike BaseBean, its code is an
 * int.
 */
package com.gartezo.sszsk12366.bean;

/**
 * 版本检查、选择部门的返回；data 为最新版本号
 */
public class BanBenBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
