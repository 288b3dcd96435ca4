/*
 * Reply holding a status code and the reminder text shown on login.
 */
package com.gartezo.sszsk12366.bean;

/**
 * 登录页提示文字
 */
public class WenziBean {
    private String code;
    private String reminder;

    public String getCode() {
        return code;
    }

    public String getReminder() {
        return reminder;
    }
}
