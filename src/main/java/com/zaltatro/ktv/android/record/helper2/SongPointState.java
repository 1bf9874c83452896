package com.zaltatro.ktv.android.record.helper2;

/**
 * Where the score point shows and whether it is shown: mode 1 (primary, below the lyric; the
 * score animations play there) or mode 0 (secondary, at the top).
 */
public class SongPointState {

    private int mode = 1;
    private boolean shown;

    public boolean isPrimaryMode() {
        return mode == 1;
    }

    public boolean isSecondaryMode() {
        return mode == 0;
    }

    public void setModeOne() {
        mode = 1;
    }

    public void setModeZero() {
        mode = 0;
    }

    public void markShown() {
        shown = true;
    }

    public void markHidden() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
