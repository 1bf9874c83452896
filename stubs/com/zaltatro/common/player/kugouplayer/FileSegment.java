// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.FileSegment (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class FileSegment {
	public java.lang.String path;
	public java.lang.Object endms;
	public boolean accompany;
	public java.lang.Object startms;

	public FileSegment(java.lang.String text) {
	}

	public FileSegment(java.lang.Object obj, boolean flag, long value, long value2) {
	}

	public FileSegment(java.lang.String text, boolean flag, java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}
}
