/*
 * A dialog that only shows a fixed placeholder layout; the protected no-argument constructor hands
 * BaseDialog2 a null context.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

public class PlaceholderDialog extends BaseDialog2 {
    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.placeholderDialog, null);
    }

    protected PlaceholderDialog() {
        super(null);
    }
}
