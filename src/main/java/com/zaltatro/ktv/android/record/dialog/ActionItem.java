package com.zaltatro.ktv.android.record.dialog;

import android.view.View;

/**
 * A record page that opens effect and ear-back menus: besides the menu callbacks it gives the
 * view to blur and the overlay colour laid over it.
 */
public interface ActionItem extends RecordCallback {

	View getBlurredView();

	int getOverlayColor();
}
