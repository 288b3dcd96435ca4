/*
 * Marks an object that can be asked to load again through onReload.
 */
package com.gartezo.sszsk12366.listener;

/**
 * 功能：可重新加载
 */
public interface Reloadable {
    void onReload();
}
