package com.zaltatro.ktv.android.projection.control;

import com.zaltatro.ktv.android.projection.ProjectionManager;

/**
 * Controls what the connected TV shows for the record page: the lyric position follows the
 * take while projection is on.
 */
public class ProjectionController {

    private boolean projecting;
    private long position;

    public boolean isAvailable() {
        return ProjectionManager.getInstance().isConnected();
    }

    public void start() {
        projecting = isAvailable();
    }

    public void stop() {
        projecting = false;
    }

    public boolean isProjecting() {
        return projecting && isAvailable();
    }

    public void updatePosition(long position) {
        if (isProjecting()) {
            this.position = position;
        }
    }

    public long getPosition() {
        return position;
    }
}
