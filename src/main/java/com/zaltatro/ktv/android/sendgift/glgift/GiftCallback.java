package com.zaltatro.ktv.android.sendgift.glgift;

/**
 * Told once with the pending what value when every queued effect has finished.
 */
public interface GiftCallback {
    /**
     * executed on UI thread
     */
    void onFinished(int what);
}
