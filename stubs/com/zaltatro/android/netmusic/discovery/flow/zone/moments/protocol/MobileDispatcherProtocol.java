// Stand-in for the host app's com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.MobileDispatcherProtocol (the host app is not part of this project).
package com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol;

public class MobileDispatcherProtocol {
	public MobileDispatcherProtocol() {
	}

	public com.zaltatro.android.netmusic.discovery.flow.zone.moments.protocol.entity.MobileDispatcherCurrentURLBack request(java.lang.Object obj) {
		return null;
	}
}
