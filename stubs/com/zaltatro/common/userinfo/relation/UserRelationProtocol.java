// Stand-in for the host app's com.zaltatro.common.userinfo.relation.UserRelationProtocol (the host app is not part of this project).
package com.zaltatro.common.userinfo.relation;

public class UserRelationProtocol {
	public static com.zaltatro.common.userinfo.relation.UserRelationProtocol.Result request(java.lang.String text, int value, int value2, int value3, java.lang.String text2, int value4) {
		return null;
	}

	public static class Result {
		public int status;
		public int errorCode;
	}
}
