/*
 * Holds the session-check reply; an int code of 301 marks an ended session.
 */
package com.gartezo.sszsk12366.bean;

/**
 * 用于判断是否被踢下线（code 为 301）
 */
public class LoginOutBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
