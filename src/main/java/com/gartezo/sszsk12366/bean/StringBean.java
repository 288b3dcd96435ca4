package com.gartezo.sszsk12366.bean;

/**
 * 返回的 data 为字符串
 */
public class StringBean extends BaseBean<String> {
}
