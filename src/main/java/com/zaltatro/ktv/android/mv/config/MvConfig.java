package com.zaltatro.ktv.android.mv.config;

public class MvConfig {
	public boolean isEnabled() {
		return false;
	}
}
