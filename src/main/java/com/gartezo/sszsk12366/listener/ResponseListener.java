/*
 * Receives a request's outcome together with its URL, which callers use to tell requests apart.
 */
package com.gartezo.sszsk12366.listener;

import com.android.volley.VolleyError;

public interface ResponseListener {
    void onSuccess(String url, String message);
    void onFailure(String url,String message);
    void onError(String url, VolleyError error);
}
