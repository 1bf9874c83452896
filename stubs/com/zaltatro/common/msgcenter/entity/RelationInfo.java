// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.RelationInfo (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class RelationInfo extends FollowRelation {
}
