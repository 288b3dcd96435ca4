// Stand-in for AndroidUtilCode's ToastUtils (com.blankj.utilcode.util), whose served build needs libraries that are
// not served: shows a short Toast with the application Context kept in GlobalConfig.context.
package com.blankj.utilcode.util;

import android.taobao.windvane.config.GlobalConfig;
import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(GlobalConfig.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        showShort(GlobalConfig.context.getText(resId));
    }
}
