// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.RelationCheckResult (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

/** The relation check's answer, which callers take as a UserRelation, RelationInfo or FollowRelation. */
public class RelationCheckResult extends UserRelation {
}
