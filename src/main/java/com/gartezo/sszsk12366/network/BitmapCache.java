/*
 * In-memory bitmap cache keyed by URL for Volley's ImageLoader, bounded to one eighth of the heap
 * limit in bytes. The LruCache is static and each constructor replaces it, so every BitmapCache
 * instance reads and writes the most recently built map.
 */
package com.gartezo.sszsk12366.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;

    private static LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Recovery maximum available memory
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        // 1/8 for Image caching
        int maxSize = maxMemory / 8;

        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes entries in bytes so they match maxSize, e.g. a 100x100 RGB_565 bitmap
                // counts about 200 row bytes times 100 rows, 20,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // The first bitmap stored for a URL is kept; a later put for the same URL is ignored while
        // it is still cached.
        if (getBitmap(url) == null)
            cache.put(url, bitmap);
    }
}
