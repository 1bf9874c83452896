/*
 * Lazily created singleton over the "ktv_AuditionPreference" preference file holding the current
 * activity id, its parent activity id and per-activity config JSON. Both ids are kept in memory
 * and written through to storage on each set; getters fall back to storage while the in-memory
 * value is 0. Config JSON is stored under a key that includes the activity id and is parsed with
 * Gson into an ActivityConfigInfo that stays cached until the activity id changes or new JSON is
 * saved.
 */
package com.zaltatro.ktv.android.audition.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.ktv.core.KtvPreference;

/**
 * Audition Sp文件
 */
public class AuditionPreference extends BasePreferences implements KtvPreference {

    private int activityId;
    private int parentActivityId;
    private ActivityConfigInfo configInfo;

    private static AuditionPreference instance;

    private AuditionPreference(String filename) {
        super(filename);
    }

    public static AuditionPreference getInstance() {
        if (instance == null) {
            instance = new AuditionPreference("ktv_AuditionPreference");
        }
        return instance;
    }

    public void setActivityId(int activityId) {
        // The config key depends on the activity id, so switching activities drops the cached
        // config to stop it leaking into the new one.
        if (activityId != getActivityId()) {
            configInfo = null;
        }
        this.activityId = activityId;
        instance.putInt("key_activity_id", activityId);
    }

    public int getActivityId() {
        // Zero means unset in memory, so storage is read instead; an id of 0 is never cached and
        // is also the default when nothing is stored.
        return activityId == 0 ? instance.getInt("key_activity_id", 0) : activityId;
    }

    public void setParentActivityId(int parentActivityId) {
        this.parentActivityId = parentActivityId;
        instance.putInt("key_parent_activity_id", parentActivityId);
    }

    public int getParentActivityId() {
        // Same zero-means-unset rule as getActivityId.
        return parentActivityId == 0 ? instance.getInt("key_parent_activity_id", 0) : parentActivityId;
    }

    public void setConfigJson(String configJson) {
        // Example: with activity id 12 the JSON is stored under key_config_info12.
        instance.putString("key_config_info" + getActivityId(), configJson);
        // Clearing the cache makes the next getConfigInfo parse the newly saved JSON.
        configInfo = null;
    }

    public void setConfigInfo(ActivityConfigInfo configInfo) {
        // Only sets the in-memory cache; getConfigInfo still returns null unless JSON is stored
        // for the current activity.
        this.configInfo = configInfo;
    }

    public ActivityConfigInfo getConfigInfo() {
        String oldWindowInfoJson = instance.getString("key_config_info" + getActivityId(), null);
        if (TextUtils.isEmpty(oldWindowInfoJson)) {
            return null;
        }
        // The parsed object is cached; the cache is cleared when the activity id changes or new
        // JSON is saved.
        if (configInfo == null) {
            try {
                Gson gson = new Gson();
                configInfo = gson.fromJson(oldWindowInfoJson, ActivityConfigInfo.class);
            } catch (Exception e) {
                // On a parse failure the cache stays null, so the next call tries parsing again.
                return null;
            }
        }
        return configInfo;
    }

}
