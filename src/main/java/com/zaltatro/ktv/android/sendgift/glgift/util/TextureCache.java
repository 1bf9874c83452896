/*
 * Maps a string key, usually an image path, to a GL texture id, so each key is uploaded once and
 * later calls reuse the id. Both getTexture overloads check the map under the lock, load through
 * TextureHelper on a miss, and store the result only when it is non-zero. A failed load is
 * therefore tried again on the next call. clear() empties the map but deletes no GL textures.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用：glsurface 纹理资源加载工具
 */
public class TextureCache {
    private boolean recycled;
    private final Object lock = new Object();

    // 纹理表，clear() 时清空
    private Map<String, Integer> cache = new HashMap<>();

    /**
     * 通过bitmap加载图片纹理，path为空时返回0
     */
    public int getTexture(String path, Bitmap bitmap) {
        if (cache == null || TextUtils.isEmpty(path)) {
            return 0;
        }

        synchronized (lock) {
            Integer cached = cache.get(path);
            if (cached != null) {
                return cached;
            }
        }

        int textureHandle = 0;

        Integer textureId = TextureHelper.loadTexture(bitmap);
        if (textureId != null) {
            textureHandle = textureId;
        }
        if (textureHandle != 0) {
            synchronized (lock) {
                cache.put(path, textureHandle);
            }
        }
        return textureHandle;
    }

    /**
     * 加载内部资源
     */
    public int getTexture(String path, Context context, int resourceID) {
        if (cache == null || TextUtils.isEmpty(path)) {
            return 0;
        }

        synchronized (lock) {
            Integer cached = cache.get(path);
            if (cached != null) {
                return cached;
            }
        }

        int textureHandle = 0;

        Integer textureId = TextureHelper.loadTexture(context, resourceID);
        if (textureId != null) {
            textureHandle = textureId;
        }
        if (textureHandle != 0) {
            synchronized (lock) {
                cache.put(path, textureHandle);
            }
        }
        return textureHandle;
    }

    /**
     * Sets recycled and empties the map under the same lock the getters use.
     */
    public void clear() {
        synchronized (lock) {
            recycled = true;
            if (cache != null && !cache.isEmpty()) {
                cache.clear();
            }
        }
    }

}
