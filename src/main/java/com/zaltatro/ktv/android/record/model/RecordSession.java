/*
 * Times one take on the elapsedRealtime clock: start resets all fields, pause stamps pausedAt,
 * resume adds the paused span to pausedTime, and stop closes any open pause first so it is
 * counted.
 */
package com.zaltatro.ktv.android.record.model;

import android.os.SystemClock;

/**
 * One take on the record page: when it started, how long it was paused and recorded.
 */
public class RecordSession {

    private long startTime;
    private long pausedAt;
    private long pausedTime;
    private long stopTime;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        pausedAt = 0;
        pausedTime = 0;
        stopTime = 0;
        running = true;
    }

    public void pause() {
        // A second pause before resume keeps the first stamp.
        if (running && pausedAt == 0) {
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (pausedAt > 0) {
            pausedTime += SystemClock.elapsedRealtime() - pausedAt;
            pausedAt = 0;
        }
    }

    public void stop() {
        resume();
        if (running) {
            stopTime = SystemClock.elapsedRealtime();
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Time recorded so far, without the pauses. */
    public long getRecordedTime() {
        if (startTime == 0) {
            return 0;
        }
        // Ends at stopTime, else at the open pause, else now; e.g. start 1000, paused 3000 to
        // 4000, now 6000 gives 4000.
        long now = stopTime > 0 ? stopTime : pausedAt > 0 ? pausedAt : SystemClock.elapsedRealtime();
        return now - startTime - pausedTime;
    }
}
