/*
 * Looks up a container, divider and title view by id in a parent view once, so callers can reuse
 * the references.
 */
package com.zaltatro.ktv.android.record.entity;

import android.view.View;
import android.widget.TextView;

public class RecordViewHolder {
    public View container;
    public View divider;
    public TextView titleView;

    public RecordViewHolder(View parentView, int containerViewId, int dividerViewId, int titleTextViewId) {
        container = parentView.findViewById(containerViewId);
        divider = parentView.findViewById(dividerViewId);
        // The cast throws ClassCastException if the found view is not a TextView.
        titleView = (TextView) parentView.findViewById(titleTextViewId);
    }
}
