// Stand-in for the host app's com.zaltatro.common.userinfo.protocol.BlacklistProtocol (the host app is not part of this project).
package com.zaltatro.common.userinfo.protocol;

public class BlacklistProtocol {
	/** Puts the player (text: the id) on the signed-in user's blacklist, in the host's user centre. */
	public static com.zaltatro.common.userinfo.protocol.BlacklistProtocol.Result request(java.lang.String text, int value, int value2, int value3, java.lang.String text2, int value4) {
		com.zaltatro.common.userCenter.FollowResult answer = com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.blacklist(Integer.parseInt(text));
		Result result = new Result();
		result.status = answer.getStatus();
		result.errorCode = answer.getErrorCode();
		return result;
	}

	public static class Result {
		public int status;
		public int errorCode;
	}
}
