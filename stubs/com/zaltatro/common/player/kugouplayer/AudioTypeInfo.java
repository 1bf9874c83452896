// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.AudioTypeInfo (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class AudioTypeInfo {
	public java.lang.Object firstCacheSize;
	public java.lang.Object totalCacheSize;
	public java.lang.Object audioType;

	public AudioTypeInfo() {
	}
}
