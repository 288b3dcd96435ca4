/*
 * Reports whether an HTTP proxy is configured. On Ice Cream Sandwich and newer it reads the
 * http.proxyHost and http.proxyPort system properties, and on older releases it uses the
 * android.net.Proxy getters. A proxy counts only when the host is non-empty and the port is not
 * -1.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

public class ProxyUtil {
    public static boolean isProxyEnabled(Context context) {
        boolean proxy_enabled = false;

        String proxy_host = "";
        int proxy_port = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxy_host = System.getProperty("http.proxyHost");
            String port_str = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which the check below treats as no proxy, while
            // a non-numeric value makes parseInt throw NumberFormatException.
            proxy_port = Integer.parseInt((port_str != null ? port_str : "-1"));
        } else {
            proxy_host = Proxy.getHost(context);
            proxy_port = Proxy.getPort(context);
        }

        if (!TextUtils.isEmpty(proxy_host) && proxy_port != -1) {
            proxy_enabled = true;
        }

        return proxy_enabled;
    }
}
