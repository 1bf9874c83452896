/*
 * Adds enabled-state and visibility callbacks to the item change callbacks.
 */
package com.zaltatro.ktv.android.record.view;

public interface ExtendedItemListener extends ItemChangeListener{
    public void onEnabledChanged(boolean enabled);
    public void onVisibilityChanged(boolean visible);
}
