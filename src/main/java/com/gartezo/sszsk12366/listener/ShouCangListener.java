/*
 * Delivers an updated favorites category list. ShouCangFragment implements this and gives itself
 * to FavoriteListDialog.
 */
package com.gartezo.sszsk12366.listener;

import com.gartezo.sszsk12366.bean.ShouCangBean;

import java.util.ArrayList;

public interface ShouCangListener {
    void onCollectionChanged(ArrayList<ShouCangBean> bean);
}
