// Stand-in for the host app's com.zaltatro.common.userCenter.BlacklistEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class BlacklistEvent {
	public BlacklistEvent(long value, int value2) {
	}
}
