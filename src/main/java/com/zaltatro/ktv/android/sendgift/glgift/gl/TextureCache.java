package com.zaltatro.ktv.android.sendgift.glgift.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call loads a new GL texture, so repeat calls with one key give separate textures the
 * caller must delete.
 */
public class TextureCache {

    private Map<String, Integer> textures;
    private final Object lock = new Object();
    private boolean released;

    // the key is only validated; the loaded texture is not stored in the map
    public int getBitmapTexture(String key, Bitmap bitmap) {
        if (textures != null && !TextUtils.isEmpty(key)) {
            Integer value = TextureHelper.loadTextureFromBitmap(bitmap);
            // The Integer is autoboxed from an int, so this check always passes.
            if (value != null) {
                return value;
            }
        }
        return 0;
    }

    public int getResourceTexture(String key, Context context, int rawId) {
        if (textures != null && !TextUtils.isEmpty(key)) {
            Integer value = TextureHelper.loadTextureFromResource(context, rawId);
            if (value != null) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Only clears the map under the lock; it deletes no GL textures.
     */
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
