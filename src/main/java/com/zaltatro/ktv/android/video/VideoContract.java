package com.zaltatro.ktv.android.video;

public class VideoContract {
	public interface Presenter {
	}
}
