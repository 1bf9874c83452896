// Stand-in for the host app's com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol (the host app is not part of this project).
package com.zaltatro.android.netmusic.accompaniment.protocol;

public class ClimaxInfoProtocol {
	public ClimaxInfoProtocol() {
	}

	public void request(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public void request(long value, java.lang.String text, com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.Callback callback) {
	}

	public void request(int value, java.lang.String text, com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.Callback callback) {
	}

	public interface Callback {
		default void onSuccess(com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.ClimaxBean climaxBean) {
		}

		default void onFail(int value, java.lang.String text, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
		}
	}
	public static class ClimaxBean {
		public int segmentBegin;
		public int segmentEnd;
	}
}
