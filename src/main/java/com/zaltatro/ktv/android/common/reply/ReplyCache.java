/*
 * Stores string sets on disk by key, each as one string with every item followed by "#". addToSet
 * reads a set through loadSet, adds one item and writes it back through saveSet; all share one
 * FileCache in the app's files directory, held by a lazily built singleton.
 */
package com.zaltatro.ktv.android.common.reply;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileCache;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ReplyCache {

    private FileCache fileCache;

    public static String SEPARATOR = "#";

    private ReplyCache() {
        fileCache = FileCache
                .get(new File(KGCommonApplication.getContext().getFilesDir(), "ktvReplyCache"));
    }

    public static ReplyCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loaded only on the first getInstance call, so the cache directory is opened then, once.
     */
    private static class SingletonHolder {
        private static final ReplyCache INSTANCE = new ReplyCache();
    }

    /** 读取 */
    public Set<String> loadSet(String key) {
        String contentString = fileCache.getAsString(key);
        if (TextUtils.isEmpty(contentString)) {
            return null;
        }
        // split drops trailing empty strings, so "a#b#" yields two items; an item containing "#"
        // returns as several.
        String resultList[] = contentString.split(SEPARATOR);
        if (resultList == null || resultList.length == 0) {
            return null;
        }
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < resultList.length; i++) {
            set.add(resultList[i]);
        }
        return set;
    }

    /** 保存 */
    private void saveSet(String key, Set<String> set) {
        StringBuffer stringBuffer = new StringBuffer();
        // An empty or null set leaves the stored value untouched.
        if (CollectionUtils.isEmpty(set)) {
            return;
        }
        for (String item : set) {
            try {
                stringBuffer.append(item);
                stringBuffer.append(SEPARATOR);
            } catch (Exception | OutOfMemoryError eg) {
                // Items appended so far are still written.
                break;
            }
        }
        fileCache.put(key, stringBuffer.toString());
    }

    public Set<String> addToSet(String key, String content) {
        Set<String> set = loadSet(key);
        if (CollectionUtils.isEmpty(set)) {
            set = new HashSet<String>();
        }
        // Empty content returns the set unsaved.
        if (TextUtils.isEmpty(content)) {
            return set;
        }
        if (set.contains(content)) {
            set.remove(content);
        }
        set.add(content);
        saveSet(key, set);
        return set;
    }

}
