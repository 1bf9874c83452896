// Stand-in for the host app's com.zaltatro.android.musiczone.event.MusicZoneEvent (the host app is not part of this project).
package com.zaltatro.android.musiczone.event;

public class MusicZoneEvent {
	public MusicZoneEvent(int value, int value2, java.lang.Object obj) {
	}

	public void setPraise(boolean flag) {
	}

	public void setCommentNum(java.lang.Object obj) {
	}

	public void setPraised(boolean flag) {
	}

	public void setCommentNum(long value) {
	}
}
