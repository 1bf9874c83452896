// Stand-in for the host app's com.zaltatro.common.userCenter.UserRelationResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

/** The user centre's answer to a follow or unfollow; callers take it as a {@link UserCenterResponse} or {@link FollowResult}, which it is. */
public class UserRelationResult {
}
