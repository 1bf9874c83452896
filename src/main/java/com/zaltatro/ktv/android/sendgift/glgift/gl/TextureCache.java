/*
 * Maps string keys to GL texture ids so each texture is uploaded once per key. A lookup checks the
 * map under the lock and, on a miss, loads through TextureHelper outside the lock. It stores the
 * id only when the load succeeded, so a failed load is tried again on the next call. An empty key
 * returns 0 without loading. release only forgets the ids and makes no GL call.
 */
package com.zaltatro.ktv.android.sendgift.glgift.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A texture loaded for a key is kept in the map, so repeat calls with one key give the same
 * texture.
 */
public class TextureCache {

    private Map<String, Integer> textures;
    private final Object lock = new Object();
    private boolean released;

    public int getBitmapTexture(String key, Bitmap bitmap) {
        if (textures != null && !TextUtils.isEmpty(key)) {
            synchronized (lock) {
                if (textures.containsKey(key)) {
                    // A cached id is returned without looking at the bitmap or resource passed in,
                    // so the key alone decides which texture comes back.
                    return textures.get(key);
                }
            }
            int value = TextureHelper.loadTextureFromBitmap(bitmap);
            if (value != 0) {
                synchronized (lock) {
                    textures.put(key, value);
                }
            }
            return value;
        }
        return 0;
    }

    public int getResourceTexture(String key, Context context, int rawId) {
        if (textures != null && !TextUtils.isEmpty(key)) {
            synchronized (lock) {
                if (textures.containsKey(key)) {
                    return textures.get(key);
                }
            }
            int value = TextureHelper.loadTextureFromResource(context, rawId);
            if (value != 0) {
                synchronized (lock) {
                    textures.put(key, value);
                }
            }
            return value;
        }
        return 0;
    }

    public void release() {
        synchronized (lock) {
            released = true;
            if (textures != null && !textures.isEmpty()) {
                textures.clear();
            }
        }

    }

    public TextureCache() {
        textures = new HashMap<String, Integer>();
    }

}
