package com.zaltatro.ktv.android.record.manager;

import android.os.Bundle;

/**
 * What the record page hands to the result page: collected once the take ends.
 */
public class RecordDataManager {

    private final Bundle data = new Bundle();

    public void put(String key, String value) {
        data.putString(key, value);
    }

    public void put(String key, long value) {
        data.putLong(key, value);
    }

    public Bundle getData() {
        return new Bundle(data);
    }

    public void clear() {
        data.clear();
    }
}
