package com.zaltatro.ktv.android.record.dialog;

import android.view.View;

/**
 * A dialog that lends its background to the dialogs opened over it: the view to blur and the
 * overlay colour drawn on the blur.
 */
public interface BlurBackgroundProvider {

	/** Null when there is nothing to blur. */
	View getBackgroundView();

	int getOverlayColor();
}
