package com.zaltatro.ktv.android.audition.delegate;

/**
 * Remembers the one work picked in a list of group works, by its flat position in the list, while
 * picking is enabled.
 */
public class OpusSelectDelegate {

    private boolean selectEnabled;
    private int selectedPosition = -1;

    public boolean isSelectEnabled() {
        return selectEnabled;
    }

    public void setSelectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
        if (!selectEnabled) {
            selectedPosition = -1;
        }
    }

    /**
     * The picked position, or -1 when nothing is picked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Picks the position, or unpicks it when it was already picked.
     */
    public void toggle(int position) {
        selectedPosition = selectedPosition == position ? -1 : position;
    }
}
