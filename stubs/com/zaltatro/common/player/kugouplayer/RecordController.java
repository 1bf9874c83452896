// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.RecordController (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class RecordController {
	public void setAudioSender(java.lang.Object obj) {
	}

	public void setHeadsetMode(int mode) {
	}

	public static class Interval {
		public java.lang.Object startMs;
		public java.lang.Object endMs;

		public Interval() {
		}
	}
	public static class RecordParam {
		public java.lang.String destpath;
		public java.lang.String accompany;
		public java.lang.String accompany2;
		public java.lang.Object startMs;
		public java.lang.Object endMs;
		public java.lang.Object startRecordMs;
		public int formattype;
		public java.lang.Object accompany2MuteIntervals;
		public java.lang.Object recordMuteIntervals;
		public java.lang.Object recordtype;
		public java.lang.Object streambaseAccompany;

		public RecordParam() {
		}
	}
}
