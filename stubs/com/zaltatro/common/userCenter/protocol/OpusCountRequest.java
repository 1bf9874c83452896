// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.OpusCountRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class OpusCountRequest {
	public static com.zaltatro.common.userCenter.OpusCount request(java.lang.Integer integer) {
		return new com.zaltatro.common.userCenter.OpusCount(OtherUserInfoProtocol.opusCount(integer));
	}
}
