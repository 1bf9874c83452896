/*
 * Keeps one shared, private preferences file, named from the app's package name plus a fixed
 * suffix, opened on first use and reused for int and string reads and writes.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

public class SharedPrefsHelper {

  /**
   * The holder defers building the instance until getInstance first runs, and class initialization
   * builds it once.
   */
  private static class InstanceHolder {
    private static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper(KGCommonApplication.getContext(), KGCommonApplication.getContext().getPackageName() +"_accompany_data_pref");
  }

  public static SharedPrefsHelper getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private SharedPreferences prefs;
  private Context context;
  private String prefsName;
  private int mode;

  private SharedPrefsHelper(Context context, String prefsName) {
    this.context = context;
    this.prefsName = prefsName;
    this.mode = Context.MODE_PRIVATE;
  }

  /**
   * Opens the file on the first call and caches it for later calls.
   */
  private SharedPreferences getPrefs() {
    if (prefs!=null) return prefs;
    prefs = context.getSharedPreferences(prefsName, mode);
    return prefs;
  }

  public int getInt2(String key, int defValue) {
    return getPrefs().getInt(key, defValue);
  }

  public String getString2(final String key, final String value) {
    return getPrefs().getString(key, value);
  }

  /**
   * commit writes synchronously and returns whether the write succeeded.
   */
  public boolean putInt2(final String key, final int ints) {
    return getPrefs().edit().putInt(key, ints).commit();
  }

  /**
   * apply queues the disk write and reports nothing, though reads see the value immediately.
   */
  public void putString2(final String key, final String value) {
    getPrefs().edit().putString(key, value).apply();
  }
}
