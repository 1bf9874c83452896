/*
 * Declares callbacks that report a chosen start-end range, a boolean flag, an item selection and a
 * touch release.
 */
package com.zaltatro.ktv.android.record.view;

import android.view.View;

public interface ChooseLineEventListener {
    void onRangeChanged(int start, int end);

    void onFlagChanged(boolean flag);

    void onItemSelected(View view, int position);

    void onTouchReleased();
}
