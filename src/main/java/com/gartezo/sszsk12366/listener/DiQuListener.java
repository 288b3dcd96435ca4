/*
 * Callback that hands over a chosen DiQuBean from the region picker.
 */
package com.gartezo.sszsk12366.listener;

import com.gartezo.sszsk12366.bean.DiQuBean;

/**
 * 功能：地区选择器
 */
public interface DiQuListener {
    void onDiQuSelected(DiQuBean bean);
}
