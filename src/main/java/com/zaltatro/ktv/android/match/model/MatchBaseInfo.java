/*
 * Match entity that adds no members to KtvBaseEntity.
 */
package com.zaltatro.ktv.android.match.model;

public class MatchBaseInfo extends com.zaltatro.ktv.android.common.base.KtvBaseEntity {
}
