/*
 * Lazily builds one Volley request queue and starts it, so every later call gets the same running
 * queue. Responses are cached on disk in a "volley" folder under the app cache directory, and
 * requests go through HurlStack.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley queue for the whole app.
 */
public class RequestQueueProvider {
    private static RequestQueue queue;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
