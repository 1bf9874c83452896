/*
 * Event carrying one Bitmap, assigned to the public field after construction.
 */
package com.zaltatro.ktv.android.playopus.event;

import android.graphics.Bitmap;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class BitmapEvent extends BaseEvent {
	public Bitmap bitmap;
}
