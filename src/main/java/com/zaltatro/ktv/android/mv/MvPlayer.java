package com.zaltatro.ktv.android.mv;

public class MvPlayer {
	public interface Controller {
	}
}
