package com.gartezo.sszsk12366.bean;

/**
 * 刷脸登录返回
 */
public class SaoLianDengLuBean extends BaseBean<User> {
}
