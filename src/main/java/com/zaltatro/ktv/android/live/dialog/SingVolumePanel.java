package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;

/**
 * The anchor's volume panel in the live room (shown from the bottom).
 */
public class SingVolumePanel extends LiveReverbDialog {

	public SingVolumePanel(Context context) {
		super(context);
	}
}
