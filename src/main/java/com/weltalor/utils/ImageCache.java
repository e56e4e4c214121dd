/*
 * Keeps decoded bitmaps in one process-wide LruCache keyed by file path, evicting the least
 * recently used entries when full.
 */
package com.weltalor.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 解码后的图片的内存缓存（按路径），最多占用可用内存的八分之一。
 */
public class ImageCache {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        // Sizes are counted in bytes, so the limit is maxMemory / 8 bytes; a 256 MB heap allows 32
        // MB of bitmaps.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap get(String path) {
        // A null path returns null instead of reaching LruCache, which throws on null keys; put
        // likewise skips null keys and bitmaps.
        return path == null ? null : CACHE.get(path);
    }

    public static void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            CACHE.put(path, bitmap);
        }
    }

    /** 清空缓存，选图页关闭时调用 */
    public static void cleanCache() {
        CACHE.evictAll();
    }
}
