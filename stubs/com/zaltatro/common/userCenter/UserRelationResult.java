// Stand-in for the host app's com.zaltatro.common.userCenter.UserRelationResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserRelationResult {
}
