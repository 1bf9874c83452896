package com.zaltatro.ktv.android.playopus.controller;

import android.content.Context;

public class OpusPlaybackController {
	public OpusPlaybackController(Context arg0, long arg1, int arg2, int arg3) {
	}

	public boolean getType() {
		return false;
	}

	public boolean getOpusId() {
		return false;
	}

	public boolean getUserId() {
		return false;
	}
}
