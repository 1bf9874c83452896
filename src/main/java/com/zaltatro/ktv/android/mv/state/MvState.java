package com.zaltatro.ktv.android.mv.state;

public class MvState {
	public boolean isMvOn() {
		return false;
	}
}
