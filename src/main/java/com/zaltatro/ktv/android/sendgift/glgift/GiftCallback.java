package com.zaltatro.ktv.android.sendgift.glgift;

/**
 * Told once with the pending what value when every queued effect has finished.
 */
public interface GiftCallback {
    /**
     * executed on UI thread
     */
    void onFinished(int what);

    /** Told when a gift starts to play. */
    default void onGiftStart(int what) {
    }

    /** Told when the gifts of a show have finished. */
    default void onGiftEnd(int what) {
        onFinished(what);
    }

    /** Told when a gift could not be played. */
    default void onGiftFailed(int what) {
        onFinished(what);
    }
}
