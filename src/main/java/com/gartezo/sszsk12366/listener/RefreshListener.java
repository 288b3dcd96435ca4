/*
 * Callback with no arguments, invoked when a refresh is wanted.
 */
package com.gartezo.sszsk12366.listener;

/**
 * 功能：刷新的监听
 */
public interface RefreshListener {
    void onRefresh();

}
