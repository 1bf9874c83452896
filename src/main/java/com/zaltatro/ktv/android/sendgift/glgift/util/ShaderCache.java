/*
 * Holds a string-to-integer map, created empty, together with a lock object.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

import java.util.HashMap;
import java.util.Map;

public class ShaderCache {
    private final Object lock = new Object();

    private Map<String, Integer> cache;

    public ShaderCache() {
        this.cache = new HashMap<>();
    }
}
