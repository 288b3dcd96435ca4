/*
 * No setter, so buf stays null until a deserializer fills it.
 */
package com.gartezo.sszsk12366.bean;

/**
 * 下载的文件内容（JSON 数字数组）
 */
public class WenJianBean {
    private byte[] buf;

    public byte[] getBuf() {
        return buf;
    }
}
