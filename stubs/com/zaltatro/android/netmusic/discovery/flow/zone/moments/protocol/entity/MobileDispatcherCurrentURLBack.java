// Stand-in for the host app's com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.entity.MobileDispatcherCurrentURLBack (the host app is not part of this project).
package com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.entity;

public class MobileDispatcherCurrentURLBack {
	public int status;
	public String url;
	public String backupUrl;
}
