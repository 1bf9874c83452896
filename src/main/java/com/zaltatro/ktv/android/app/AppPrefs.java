/*
 * Keeps one shared instance that reads and writes int and string values in a private
 * SharedPreferences file named after the app package plus "_accompany_data_pref". The instance is
 * built on the first getInstance() call, and the preferences object is fetched on the first read
 * or write, then reused.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

public class AppPrefs {

    private String prefName;
    private int prefMode;
    private Context context;

    private SharedPreferences prefs;

    private AppPrefs(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
        this.prefMode = Context.MODE_PRIVATE;
    }

    public static AppPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, so the application context must already be
         * available by the first getInstance() call.
         */
        private static final AppPrefs INSTANCE = new AppPrefs(KGCommonApplication.getContext(),
                KGCommonApplication.getContext().getPackageName() + "_accompany_data_pref");
    }

    /**
     * Caches the first result, so later calls skip the context lookup.
     */
    private SharedPreferences getPreferences() {
        if (prefs != null) {
            return prefs;
        } else {
            prefs = context.getSharedPreferences(prefName, prefMode);
            return prefs;
        }
    }

    public int getInt2(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }
    
    public String getString2(String key, String defValue) {
        return getPreferences().getString(key, defValue);            
    }
    
    /**
     * 使用了commit()，同步写入磁盘
     */
    public boolean putInt2(String name, int value) {
        return getPreferences().edit().putInt(name, value).commit();
    }

    public void putString2(String name, String value) {
        // apply() saves in the background and returns nothing, unlike putInt2's commit().
        getPreferences().edit().putString(name, value).apply();
    }
}
