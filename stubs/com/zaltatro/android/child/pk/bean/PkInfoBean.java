// Stand-in for the host app's com.zaltatro.android.child.pk.bean.PkInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

public class PkInfoBean {
	public long rivalId;
	public java.lang.String hashKey;
	public java.lang.String songName;
	public java.lang.String songId;

	public java.lang.String getSongInfo() {
		return "";
	}

	public java.lang.String getUserSingInfo() {
		return "";
	}
}
