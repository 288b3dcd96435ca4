/*
 * Called with the tapped tab's TextView and its index among the tabs.
 */
package com.gartezo.sszsk12366.listener;

import android.widget.TextView;

/**
 * 功能：分类的切换
 */
public interface TabClickListener {
    void onTabClick(TextView v, int index);

}
